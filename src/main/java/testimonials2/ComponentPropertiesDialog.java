/*
 * Builds a modal dialog in which a drop either reuses settings already stored under the base name
 * or starts new ones. The choice is reported through public fields. The constructor lists the
 * stored beans from BeanStore and the saved profiles of the property file, and lays out two radio
 * choices. show() blocks and answers 0 only after OK. After OK, key is set when existing settings
 * were chosen; otherwise label and settingsName are set. The fields not set stay null.
 */
package testimonials2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * The choice a drop makes: settings already stored for the base name, or new ones with a label,
 * starting from a saved profile or the bundle's defaults. It holds its dialog rather than being
 * one, since its show() answers an int.
 */
public final class ComponentPropertiesDialog {
    /**
     * The storeKey of the chosen stored bean. It is set only on OK with the existing choice and is
     * otherwise null.
     */
    public String key;
    /**
     * The chosen profile name, or the empty string for the defaults. It is set only on OK with the
     * new choice.
     */
    public String settingsName;
    /**
     * The label typed for new settings, exactly as entered and possibly empty. It is set only on
     * OK with the new choice.
     */
    public String label;

    private JDialog dialog;
    /**
     * Stays -1 unless OK is pressed, so Cancel and closing the window both answer -1.
     */
    private int result = -1;
    /**
     * The stored beans in BeanStore's key order. The list rows follow the same order, so a row
     * index picks its bean here.
     */
    private List entries;
    private JRadioButton existingButton;
    private JList existingList;
    private JTextField labelField;
    private JComboBox profileCombo;

    public ComponentPropertiesDialog(JFrame frame, String componentName, String baseName, String propertyFile) {
        MessageBundle messages = Resources.messages;
        dialog = new JDialog(frame, componentName, true);

        // For example, stored keys 100 and 200 give two entries in that order, and the row for key
        // 100 comes first.
        entries = BeanStore.list(baseName);
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((BaseBean) entries.get(i)).label;
        }
        existingList = new JList(labels);
        existingList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        existingList.setVisibleRowCount(5);

        // The first item stands for no profile: the bundle's defaults.
        profileCombo = new JComboBox();
        profileCombo.addItem(messages.getString("componentproperties.label.defaults"));
        // When findProfiles gives no map, the null check leaves only the defaults item.
        HashMap profiles = ProfileUtils.findProfiles(propertyFile);
        if (profiles != null) {
            // A TreeSet puts the profile names in order after the defaults item, so the first name
            // sits at index 1.
            Object[] names = new TreeSet(profiles.keySet()).toArray();
            for (int i = 0; i < names.length; i++) {
                profileCombo.addItem(names[i]);
            }
        }
        labelField = new JTextField(20);

        existingButton = new JRadioButton(messages.getString("componentproperties.label.existing"));
        final JRadioButton newButton = new JRadioButton(messages.getString("componentproperties.label.new"));
        ButtonGroup group = new ButtonGroup();
        group.add(existingButton);
        group.add(newButton);
        // Enables only the controls of the selected choice: the list for existing settings, or the
        // label field and profile box for new ones.
        ActionListener choice = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                existingList.setEnabled(existingButton.isSelected());
                labelField.setEnabled(newButton.isSelected());
                profileCombo.setEnabled(newButton.isSelected());
            }
        };
        existingButton.addActionListener(choice);
        newButton.addActionListener(choice);
        // Existing settings are offered first when there are any.
        if (labels.length > 0) {
            existingList.setSelectedIndex(0);
            existingButton.setSelected(true);
        } else {
            // With nothing stored, the existing choice cannot be picked, so OK can only create new
            // settings.
            existingButton.setEnabled(false);
            newButton.setSelected(true);
        }
        // Selecting a radio button in code fires no action event, so the listener is run once by
        // hand to set the first enabled state. It never reads its event, so null is accepted.
        choice.actionPerformed(null);

        JButton okButton = new JButton(messages.getString("label.button.ok"));
        okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (existingButton.isSelected()) {
                    // The row index maps straight to entries, because the labels were built from
                    // entries in the same order.
                    key = ((BaseBean) entries.get(existingList.getSelectedIndex())).storeKey;
                } else {
                    label = labelField.getText();
                    // No profile file has an empty name (SaveProfileDialog refuses one), so
                    // createSettings falls back to the defaults.
                    settingsName = profileCombo.getSelectedIndex() > 0 ? (String) profileCombo.getSelectedItem() : "";
                }
                // Set before dispose, because dispose ends the blocking setVisible in show, which
                // then reads result.
                result = 0;
                dialog.dispose();
            }
        });
        JButton cancelButton = new JButton(messages.getString("label.button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Leaves result at -1 and the public fields unset.
                dialog.dispose();
            }
        });

        // The label field and profile box sit in a two by two grid below the new choice's button.
        JPanel newPanel = new JPanel(new GridLayout(2, 2, 5, 5));
        newPanel.add(new JLabel(messages.getString("componentproperties.label.label") + ":"));
        newPanel.add(labelField);
        newPanel.add(new JLabel(messages.getString("componentproperties.label.profile") + ":"));
        newPanel.add(profileCombo);
        JPanel choicePanel = new JPanel(new BorderLayout(5, 5));
        choicePanel.add(existingButton, BorderLayout.NORTH);
        choicePanel.add(new JScrollPane(existingList), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout(5, 5));
        south.add(newButton, BorderLayout.NORTH);
        south.add(newPanel, BorderLayout.CENTER);
        choicePanel.add(south, BorderLayout.SOUTH);
        choicePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        dialog.getContentPane().add(choicePanel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
    }

    /**
     * Blocks until the dialog is closed; 0 on OK, -1 on Cancel or when the window is closed.
     */
    public final int show() {
        // The dialog is modal, so this call returns only after OK, Cancel or the window's close
        // has hidden or disposed it.
        dialog.setVisible(true);
        return result;
    }
}
