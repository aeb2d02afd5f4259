/*
 * Base OK/Cancel dialog whose initComponents puts an empty tab pane in the centre and the
 * inherited OK and Cancel buttons below it; tabs are added later through tabbedPane.
 */
package com.almenix.nfxcomp.testimonials2.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import testimonials2.OkCancelDialog;

public class TestimonialsDialog extends OkCancelDialog
{
    public static final long serialVersionUID = 9005850291101184794L;
    public JTabbedPane tabbedPane;
    public JPanel mainPanel;

    public TestimonialsDialog(JFrame frame, String title)
    {
        super(frame, title);
    }

    public final void initComponents()
    {
        super.initComponents();
        mainPanel = new JPanel(new BorderLayout(), true);
        tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        mainPanel.add(tabbedPane, "Center");
        mainPanel.add(createButtonPanel(), "South");
        setContentPane(mainPanel);
    }

    private final JPanel createButtonPanel()
    {
        // One row with two equal cells and a 10-pixel gap; wrapping it in a FlowLayout panel keeps
        // the buttons centred at their preferred size.
        JPanel buttons = new JPanel(new GridLayout(1, 2, 10, 0));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel panel = new JPanel();
        panel.add(buttons);
        return panel;
    }
}
