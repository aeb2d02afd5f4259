/*
 * OK/Cancel dialog base like OkCancelDialog, but with a JTabbedPane in row 0 of contentPanel above
 * the right-aligned button row. The buttons set result to 0 on OK or -1 on Cancel, and
 * showAndGetResult reads it after show(). shouldClose can be overridden to keep the dialog open
 * after OK. Unlike OkCancelDialog, initComponents leaves the owner frame's content pane alone and
 * does not call setContentPane.
 */
package testimonials2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

public class TabbedOkCancelDialog extends BaseDialog {

    public int     result = -1;
    public JFrame  frame;

    static {
        try {
            // Runs once on class load; a failure is printed and the current look and feel stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JTabbedPane tabbedPane;
    public JPanel      contentPanel;
    public JButton     okButton;
    public JButton     cancelButton;
    public JPanel      buttonPanel;

    public TabbedOkCancelDialog(JFrame frame, String title) throws HeadlessException {
        super(frame, title);
        this.frame = frame;
    }

    /**
     * Returns result as it stands when show() returns: 0 after OK, -1 after Cancel or if no button
     * ran.
     */
    public final int showAndGetResult() {
        show();
        return result;
    }

    public void initComponents() {
        setResizable(false);
        // Acts on the owner frame's root pane, so frame must be non-null.
        frame.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        setSize(new Dimension(505, 420));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Fixed offsets from screen center; on 1920x1080 the top-left lands at (713, 362).
        setLocation(screenSize.width / 2 - 247, screenSize.height / 2 - 178);
        cancelButton = new JButton(Resources.messages.getString("label.button.cancel"));
        okButton = new JButton(Resources.messages.getString("label.button.ok"));
        // Equal minimum, preferred and maximum sizes keep BoxLayout from stretching the buttons;
        // glue pushes them right, with a 10-pixel gap between.
        okButton.setMaximumSize(new Dimension(101, 25));
        okButton.setMinimumSize(new Dimension(101, 25));
        okButton.setPreferredSize(new Dimension(101, 25));
        cancelButton.setMaximumSize(new Dimension(101, 25));
        cancelButton.setMinimumSize(new Dimension(101, 25));
        cancelButton.setPreferredSize(new Dimension(101, 25));
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);
        okButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent actionevent) {
                result = 0;
                // A vetoed close keeps result at 0 until Cancel is pressed.
                if (shouldClose())
                    dispose();
            }

        });
        cancelButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent actionevent) {
                result = -1;
                dispose();
            }

        });
        addWindowListener(new WindowAdapter() {

            public final void windowClosing(WindowEvent windowevent) {
                // Closing the window exits the process instead of returning a result.
                System.exit(0);
            }

        });
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.anchor = GridBagConstraints.SOUTH;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        // weightx 1.0 gives the tabbed pane the spare width; it is not reset, so the button row in
        // row 1 keeps the same weight.
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        contentPanel = new JPanel(new GridBagLayout());
        tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        // GridBagLayout copies the constraints on add, so changing the same object afterwards does
        // not affect the tabbed pane.
        contentPanel.add(tabbedPane, gridbagconstraints);
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        // EAST keeps the button row at the right of row 1.
        gridbagconstraints.anchor = GridBagConstraints.EAST;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        // Leaves 4 pixels below and to the right of the button row.
        gridbagconstraints.insets = new Insets(0, 0, 4, 4);
        contentPanel.add(buttonPanel, gridbagconstraints);
    }

    /**
     * Subclasses return false to keep the dialog open after OK.
     */
    public boolean shouldClose() {
        return true;
    }

}
