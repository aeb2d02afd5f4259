package testimonials2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for the name of a profile to save; the existing ones are listed so one can be overwritten,
 * and a new name is typed.
 */
public final class SaveProfileDialog extends JDialog {
    public static final int APPROVE_OPTION = 0;

    private boolean approved = false;
    private JComboBox nameCombo;

    public SaveProfileDialog(JDialog parent, String propertyFile) {
        // Modal, so showDialog blocks until the dialog is hidden or closed.
        super(parent, Resources.messages.getString("saveprofile.title"), true);
        HashMap profiles = ProfileUtils.findProfiles(propertyFile);
        // A null from findProfiles gives an empty list; names are sorted.
        nameCombo = new JComboBox(profiles == null ? new Object[0] : new TreeSet(profiles.keySet()).toArray());
        nameCombo.setEditable(true);
        // Starts blank, so a new name is typed rather than an existing one being overwritten by
        // mistake.
        nameCombo.setSelectedItem("");

        JButton okButton = new JButton(Resources.messages.getString("label.button.ok"));
        okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // An empty name is not approved: the dialog stays open.
                if (getProfileName().length() > 0) {
                    approved = true;
                    // Hidden, not disposed, so the caller can still read the name.
                    setVisible(false);
                }
            }
        });
        JButton cancelButton = new JButton(Resources.messages.getString("label.button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Cancel and closing the window both leave approved false, so showDialog answers
                // -1.
                dispose();
            }
        });

        JPanel panel = new JPanel();
        panel.add(new JLabel(Resources.messages.getString("saveprofile.label.name") + ":"));
        panel.add(nameCombo);
        panel.add(okButton);
        panel.add(cancelButton);
        setContentPane(panel);
        pack();
    }

    /**
     * Blocks until the dialog is closed; the caller disposes it after an approval.
     */
    public final int showDialog() {
        setVisible(true);
        return approved ? APPROVE_OPTION : -1;
    }

    /**
     * The typed name without the characters a file name cannot hold.
     */
    public final String getProfileName() {
        // Read from the editor, since typed text is not the selected item until Enter is pressed.
        return ProfileUtils.sanitizeFileName(String.valueOf(nameCombo.getEditor().getItem()));
    }
}
