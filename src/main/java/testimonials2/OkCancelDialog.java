/*
 * Modal-style OK/Cancel dialog base that builds a fixed 505x420 window with a right-aligned button
 * row under a content area for subclasses to fill. initComponents wires the buttons to set result,
 * 0 for OK and -1 for Cancel, and showAndGetResult reads result after show(). Subclasses can
 * override shouldClose to keep the dialog open after OK.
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
import javax.swing.UIManager;

public class OkCancelDialog extends BaseDialog {

    public int     result = -1;
    public JFrame  frame;

    static {
        // Runs once when the class is first loaded, before any dialog is built; if the look and
        // feel cannot be set, the stack trace is printed and the current look and feel stays.
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JPanel  contentPane;
    public JPanel  mainPanel;
    public JButton okButton;
    public JButton cancelButton;
    public JPanel  buttonPanel;

    public OkCancelDialog(JFrame frame, String title) throws HeadlessException {
        super(frame, title);
        this.frame = frame;
    }

    /**
     * The value is the one result holds when show() returns: 0 after OK, -1 after Cancel or if no
     * button has set it yet.
     */
    public final int showAndGetResult() {
        show();
        return result;
    }

    public void initComponents() {
        setResizable(false);
        // Both this call and the size settings below act on the owner frame, so frame must be
        // non-null.
        frame.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        setSize(new Dimension(505, 420));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers by fixed offsets; on a 1920x1080 screen the dialog's top-left is (713, 362).
        setLocation(screenSize.width / 2 - 247, screenSize.height / 2 - 178);
        // These size limits pin the owner frame's content pane; the field is then replaced with a
        // new empty panel further down, and that new panel is the one left in contentPane.
        contentPane = (JPanel) frame.getContentPane();
        contentPane.setMinimumSize(new Dimension(505, 420));
        contentPane.setPreferredSize(new Dimension(505, 420));
        contentPane.setMaximumSize(new Dimension(505, 420));
        cancelButton = new JButton(Resources.messages.getString("label.button.cancel"));
        okButton = new JButton(Resources.messages.getString("label.button.ok"));
        // Equal minimum, preferred and maximum sizes stop BoxLayout from stretching the buttons;
        // the glue before them pushes both to the right, with a 10-pixel gap between.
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
                // result is already 0 when shouldClose vetoes, so a later Cancel is needed to set
                // it back to -1.
                if (shouldClose())
                    dispose();
            }

        });
        cancelButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent actionevent) {
                result = -1;
                // Cancel closes without asking shouldClose.
                dispose();
            }

        });
        addWindowListener(new WindowAdapter() {

            public final void windowClosing(WindowEvent windowevent) {
                // Closing the window ends the whole process, so showAndGetResult never returns in
                // that case.
                System.exit(0);
            }

        });
        // GridBagLayout copies the constraints on each add, so the same object is safely reused
        // for row 1; weightx and weighty stay 0 there because they are not reset.
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.anchor = GridBagConstraints.SOUTH;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        mainPanel = new JPanel(new GridBagLayout());
        // This empty panel fills row 0 above the buttons and is the area subclasses add to.
        contentPane = new JPanel();
        mainPanel.add(contentPane, gridbagconstraints);
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        gridbagconstraints.anchor = GridBagConstraints.EAST;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(0, 0, 4, 7);
        // Insets leave 4 pixels below and 7 to the right of the button row.
        mainPanel.add(buttonPanel, gridbagconstraints);
        setContentPane(mainPanel);
    }

    public boolean shouldClose() {
        return true;
    }

}
