package com.almenix.nfxcomp.testimonials2.ui;

import com.almenix.nfxcomp.testimonials2.beans.TestimonialsSettingsBean;
import com.almenix.nfxcomp.testimonials2.beans.ViewBean;
import com.almenix.nfxcomp.testimonials2.module.SitePage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import testimonials2.GeneralSettingsPanel;
import testimonials2.Resources;
import testimonials2.StylesPanel;
import testimonials2.TabbedOkCancelDialog;

/**
 * The dialog that covers editing settings for a view box.
 * 
 */
public class ViewDialog extends TabbedOkCancelDialog
{
    public static final long serialVersionUID = 7272675578626831946L;
    private ViewBean         bean;
    private String           mode;
    private StylesPanel      stylesPanel;
    private String           baseDir;
    private JComboBox        linkPageCombo;
    private JTextField       linkTextField;
    private Vector           pages;
    private JSpinner         numberSpinner;
    private TestimonialsSettingsBean settings;
    public GeneralSettingsPanel settingsPanel;

    public ViewDialog(JFrame aFrame, String key, String aBaseDir, Collection aPages, TestimonialsSettingsBean aSettings)
    {
        super(aFrame, key);
        baseDir = aBaseDir;
        // The collection must be a Vector, since the cast fails otherwise and copyToBean and
        // loadFromBean rely on its indexes matching the combo box.
        pages = (Vector) aPages;
        settings = aSettings;
        // Selects the "view" subfolder of the styles directory, so it must be set before
        // initComponents builds the styles tab.
        mode = "view";
        initComponents();
    }

    public void initComponents()
    {
        super.initComponents();

        // The tabs are added styles first, then the view controls, then the general settings,
        // which fixes the order they are shown in.
        tabbedPane.addTab(Resources.messages.getString("testimonials.view.tab2.title"), createStylesTab());
        tabbedPane.addTab(Resources.messages.getString("testimonials.view.tab1.title"), createViewTab());
        settingsPanel = new GeneralSettingsPanel(this);
        settingsPanel.loadSettings(settings);
        tabbedPane.addTab(Resources.messages.getString("testimonials.general.title"), settingsPanel);

        setContentPane(contentPanel);
        pack();
    }

    /**
     * Creates the tab with styles sheet and other related controls.
     * 
     * @return The tab.
     */
    public JPanel createStylesTab()
    {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.fill = GridBagConstraints.NONE;
        try
        {
            // The path is baseDir/styles/view/styles.xml; without a readable one the panel
            // offers only the site style.
            stylesPanel = new StylesPanel(baseDir + File.separator + "styles" + File.separator + mode + File.separator + "styles.xml");

            cons.anchor = GridBagConstraints.PAGE_START;
            cons.gridx = 0;
            cons.gridy = 0;
            result.add(stylesPanel, cons);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Creates the tab with the view box controls.
     * 
     * @return The tab.
     */
    public JPanel createViewTab()
    {
        linkTextField = new JTextField(20);
        JLabel linkLabel = new JLabel(Resources.messages.getString("testimonials.label.linktoadd") + ":");

        // Starts at 5 and allows 1 to 999 in steps of 1, so the spinner never yields zero or a
        // negative number.
        SpinnerNumberModel snm = new SpinnerNumberModel(5, 1, 999, 1);
        numberSpinner = new JSpinner(snm);

        numberSpinner.setPreferredSize(new Dimension(50,20));

        
        JLabel numberLabel = new JLabel(Resources.messages.getString("testimonials.label.numberitems") + ":");

        // Combo box index i shows pages element i; nothing else keeps the two lists in step.
        linkPageCombo = new JComboBox(pages.toArray());

        JLabel linkPageLabel = new JLabel(Resources.messages.getString("testimonials.label.linkpage") + ":");

        JPanel result = new JPanel(new GridLayout(1, 2));
        JPanel labels = new JPanel();
        labels.setLayout(new BoxLayout(labels, BoxLayout.Y_AXIS));

        {
            JPanel labelLine = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            labelLine.add(linkLabel);

            labels.add(labelLine);
        }

        {
            JPanel labelLine = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            labelLine.add(linkPageLabel);

            labels.add(labelLine);
        }

        {
            JPanel labelLine = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            labelLine.add(numberLabel);

            labels.add(labelLine);
        }

        JPanel controls = new JPanel();
        controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));

        {
            JPanel controlLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
            controlLine.add(linkTextField);

            controls.add(controlLine);
        }

        {
            JPanel controlLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
            controlLine.add(linkPageCombo);

            controls.add(controlLine);
        }

        {
            JPanel controlLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
            controlLine.add(numberSpinner);

            controls.add(controlLine);
        }

        result.add(labels);
        result.add(controls);

        JPanel panel = new JPanel(new BorderLayout());
        TitledBorder tb = BorderFactory.createTitledBorder(Resources.messages.getString("testimonials.view.tab1.bordertext"));
        panel.setBorder(tb);
        panel.add(result, BorderLayout.NORTH);

        return panel;
    }

    /**
     * Copies the control contents to the bean instance.
     * 
     * @param aBean The bean. It receives the settings.
     */
    public void copyToBean(ViewBean aBean)
    {
        aBean.linkText = linkTextField.getText();
        // This fails if nothing is selected, because the index is then -1.
        aBean.linkPagePosition = ((SitePage) pages.elementAt(linkPageCombo.getSelectedIndex())).position;
        aBean.itemCount = ((Integer) numberSpinner.getValue()).intValue();

        aBean.styleOption = stylesPanel.getSelectedStyle();

        List files = stylesPanel.getSelectedFiles();

        // With no file selected the bean has no stylesheet, and loadFromBean then restores the
        // style option instead.
        if (files == null || files.size() == 0)
        {
            aBean.stylesheet = null;
            
        }
        else
        {
            // Only the first selected file is kept.
            aBean.stylesheet = (File) files.get(0);
        }
        
    }

    public boolean shouldClose()
    {
        // setBean must have been called first, because copyToBean writes into that bean.
        copyToBean(bean);
        settingsPanel.applySettings();
        return true;
    }

    /**
     * Copies the control contents to the bean instance and returns it.
     * 
     * @return The bean instance.
     */
    public ViewBean getBean()
    {
        // Reading the bean also applies the general settings panel, as a side effect of
        // shouldClose.
        shouldClose();
        return bean;
    }

    /**
     * Sets the bean instance and loads the data into the controls.
     * 
     * @param aBean The bean instance.
     */
    public void setBean(ViewBean aBean)
    {
        bean = aBean;
        loadFromBean(bean);
    }

    public void loadFromBean(ViewBean aBean)
    {
        linkTextField.setText(aBean.linkText);
        // Falls back to the first page when no page position matches linkPagePosition, which also
        // requires pages to be non-empty.
        linkPageCombo.setSelectedIndex(0);

        int selectedPosition = aBean.linkPagePosition;
        int count = 0;
        for(Iterator i = pages.iterator(); i.hasNext();)
        {
            SitePage currentPage = (SitePage) i.next();

            if (currentPage.position == selectedPosition)
            {
                // If several pages share the position, the last match wins.
                linkPageCombo.setSelectedIndex(count);
            }

            count++;
        }

        // The spinner rejects values outside 1 to 999.
        numberSpinner.setValue(new Integer(aBean.itemCount));

        // The stylesheet and the style option are alternatives: the style option is loaded only when
        // no stylesheet file is set.
        if (aBean.stylesheet != null)
        {
            stylesPanel.setSelectedFile(aBean.stylesheet);
        }
        else
        {
            stylesPanel.setSelectedStyle(aBean.styleOption);
        }
    }
}
