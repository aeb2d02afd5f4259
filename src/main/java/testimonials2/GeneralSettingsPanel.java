/*
 * Swing panel that edits one GeneralSettings object in three titled sections (script, database,
 * email) above a save button. The constructor builds the widgets, loadSettings keeps the settings
 * object and copies its values into them, and applySettings writes the widget values back into
 * that same object. The database wizard, the save button and populateLanguages all use the stored
 * object, so loadSettings has to run before any of them. Saving asks for a profile name, applies
 * the current field values and writes them out through ProfileUtils.
 */
package testimonials2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public final class GeneralSettingsPanel
        extends JPanel {
    /**
     * Held by reference and set only in loadSettings; it stays null until then, and edits reach
     * the caller's object when applySettings runs.
     */
    private GeneralSettings settings;
    /**
     * Owner of the wizard and save dialogs, and the frame the wizard is centred on.
     */
    private JDialog parentDialog;

    /**
     * Widgets are created here but stay empty until loadSettings fills them.
     */
    public GeneralSettingsPanel(JDialog parentDialog) {
        super();
        this.parentDialog = parentDialog;
        buildUi();
    }

    /**
     * The script language is shown read-only in a label, and applySettings never writes it back.
     */
    public final void loadSettings(GeneralSettings settings) {
        this.settings = settings;

        emailField.setText(settings.emailToAddress);
        smtpField.setText(settings.emailServer);
        dbPathField.setText(settings.dbPath);
        fromAddressField.setText(settings.emailFromAddress);
        scriptValueLabel.setText(settings.getScriptLanguage());
        debugCheckBox.setSelected(settings.publishInDebugMode);
        portField.setText(settings.emailServerPort);

        // Refills the combo, so a second call lists every language once.
        populateLanguages();

        // setSelected does not fire an ActionEvent, so the auth listener from buildUi does not run
        // here; the enabled state of the username and password widgets is set directly to match
        // the box.
        smtpAuthCheckBox.setSelected(settings.smtpAuth);
        usernameField.setText(settings.smtpUsername);
        usernameLabel.setEnabled(settings.smtpAuth);
        usernameField.setEnabled(settings.smtpAuth);
        passwordField.setText(settings.smtpPassword);
        passwordLabel.setEnabled(settings.smtpAuth);
        passwordField.setEnabled(settings.smtpAuth);
        sslCheckBox.setSelected(settings.smtpSsl);
    }

    /**
     * Overwrites every editable setting with the current widget text or state, with no checks on
     * the text, and always returns true; the port is stored as a string.
     */
    public final boolean applySettings() {
        settings.emailToAddress = emailField.getText();
        settings.emailServer = smtpField.getText();
        settings.dbPath = dbPathField.getText();
        settings.emailFromAddress = fromAddressField.getText();
        settings.publishInDebugMode = debugCheckBox.isSelected();
        // Stores the item's name, which is the value populateLanguages matches against, not the
        // description shown in the list.
        settings.language = ( (LanguageItem) localeCombo.getSelectedItem()).name;
        settings.emailServerPort = portField.getText();

        settings.smtpAuth = smtpAuthCheckBox.isSelected();
        settings.smtpUsername = usernameField.getText();
        settings.smtpPassword = passwordField.getText();
        settings.smtpSsl = sslCheckBox.isSelected();

        return true;
    }

    // UI
    private JLabel scriptValueLabel;

    /**
     * Public, and handed to the database wizard together with the settings object.
     */
    public JTextField dbPathField;
    private JTextField emailField;
    private JTextField smtpField;
    private JTextField fromAddressField;
    private JTextField portField;
    private JButton saveButton;
    private JCheckBox debugCheckBox;

    private JLabel localeLabel;
    private JComboBox localeCombo;

    private JCheckBox smtpAuthCheckBox;
    private JLabel usernameLabel;
    private JTextField usernameField;
    private JLabel passwordLabel;
    private JTextField passwordField;
    private JCheckBox sslCheckBox;

    /**
     * Builds every widget and nests them in GridBagLayout panels: the script section, the database
     * section, an email section made of two side-by-side panels, a stretching spacer and the save
     * row, stacked in one column.
     */
    public final void buildUi() {
        JLabel scriptLabel = new JLabel(Resources.messages.getString(
                "generalsettings.label.script") +
                                        ":");
        scriptLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        scriptValueLabel = new JLabel("");

        localeLabel = new JLabel(Resources.messages.getString(
                "label.componentsettingspanel.selectlocale"));
        localeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        localeCombo = new JComboBox();
        // The renderer shows each LanguageItem by its description rather than its name.
        localeCombo.setRenderer(new LanguageCellRenderer());

        dbPathField = new JTextField(20);

        JLabel dbPathLabel = new JLabel(Resources.messages.getString(
                "generalsettings.label.dbpath") +
                                        ":");
        JButton dbWizardButton = new JButton(Resources.messages.getString(
                "generalsettings.button.dbwizard"));
        dbWizardButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // The wizard receives the live settings object, so it relies on loadSettings
                // having run.
                GenerationWizard wizard = new GenerationWizard(parentDialog,
                        settings,
                        dbPathField);
                // Centres the wizard on the parent using the wizard's size before it is shown: x =
                // parentX + (parentW - wizardW) / 2 with integer division. For example, a parent
                // at x 100 that is 600 wide, with a 400-wide wizard, gives 100 + 100 = 200. y is
                // computed the same way from the heights.
                wizard.setLocation( (int) parentDialog.getLocation().getX() +
                                   ( (int) (parentDialog.getSize().getWidth() -
                                            wizard.getSize().getWidth()) / 2),
                                   (int) parentDialog.getLocation().getY() +
                                   ( (int) (parentDialog.getSize().getHeight() -
                                            wizard.getSize().getHeight())) / 2);
                wizard.setVisible(true);
            }
        });

        // The SMTP labels use getStringOrDefault, so a missing message key falls back to the
        // English text given here.
        smtpAuthCheckBox = new JCheckBox(Resources.messages.getStringOrDefault(
                "label.componentsettingspanel.smtpAuth",
                "smtp requires authentication"));
        // Each click enables or disables the username and password labels and fields to match the
        // box, the same rule loadSettings applies when it sets the box.
        smtpAuthCheckBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                usernameLabel.setEnabled(smtpAuthCheckBox.isSelected());
                usernameField.setEnabled(smtpAuthCheckBox.isSelected());
                passwordLabel.setEnabled(smtpAuthCheckBox.isSelected());
                passwordField.setEnabled(smtpAuthCheckBox.isSelected());
            }
        });
        usernameLabel = new JLabel(Resources.messages.getStringOrDefault(
                "label.componentsettingspanel.smtpUsername",
                "Username:"));
        usernameField = new JTextField(15);
        passwordLabel = new JLabel(Resources.messages.getStringOrDefault(
                "label.componentsettingspanel.smtpPassword",
                "Password:"));
        passwordField = new JTextField(15);
        sslCheckBox = new JCheckBox(Resources.messages.getStringOrDefault(
                "label.componentsettingspanel.smtpSSL",
                "smtp requires ssl"));

        emailField = new JTextField(20);
        smtpField = new JTextField(20);
        fromAddressField = new JTextField(20);
        portField = new JTextField(20);

        JLabel emailLabel = new JLabel(Resources.messages.getString(
                "generalsettings.label.email") +
                                       ":");
        emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        JLabel smtpLabel = new JLabel(Resources.messages.getString(
                "generalsettings.label.smtp") + ":");
        smtpLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        JLabel fromLabel = new JLabel(Resources.messages.getString(
                "generalsettings.label.from") +
                                      ":");
        fromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        JLabel portLabel = new JLabel(Resources.messages.getString(
                "generalsettings.label.port") +
                                      ":");
        portLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        debugCheckBox = new JCheckBox(Resources.messages.getString(
                "generalsettings.general.debug.title"));

        // This panel stacks its sections in column 0, rows 0 to 4.
        setLayout(new GridBagLayout());

        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(Resources.messages.getString(
                        "generalsettings.general.script.title")),
                                                      BorderFactory.
                createEmptyBorder(0, 5, 10, 5)));

        // One constraints object is reused and mutated between add calls. GridBagLayout stores a
        // copy at each add, so later changes do not move components already added.
        GridBagConstraints g = new GridBagConstraints();
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.WEST;
        g.weightx = 0.0;
        g.weighty = 0.0;
        g.gridx = 0;
        g.gridy = 0;
        g.insets = new Insets(0, 5, 5, 5);

        p.add(scriptLabel, g);

        g.gridx = 1;
        g.gridy = 0;
        g.insets = new Insets(0, 5, 5, 5);
        p.add(scriptValueLabel, g);

        g.gridx = 0;
        g.gridy = 1;
        g.insets = new Insets(0, 5, 5, 5);
        // An empty panel fills column 0 of row 1 so the debug box lines up under the value column.
        p.add(new JPanel(), g);

        g.gridx = 1;
        g.gridy = 1;
        g.insets = new Insets(0, 0, 0, 0);
        p.add(debugCheckBox, g);

        g.gridx = 0;
        g.gridy = 2;
        g.insets = new Insets(5, 5, 5, 5);
        p.add(localeLabel, g);

        g.gridx = 1;
        g.gridy = 2;
        g.insets = new Insets(5, 5, 5, 0);
        p.add(localeCombo, g);

        JPanel p2 = new JPanel();
        p2.setLayout(new GridBagLayout());
        p2.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(Resources.messages.getString(
                        "generalsettings.general.database.title")),
                                                        BorderFactory.
                createEmptyBorder(5, 5, 10, 5)));

        g = new GridBagConstraints();
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.WEST;
        g.weightx = 0.0;
        g.weighty = 0.0;
        g.gridx = 0;
        g.gridy = 0;
        g.insets = new Insets(0, 5, 0, 5);
        p2.add(dbPathLabel, g);

        g.gridx = 1;
        g.gridy = 0;
        g.insets = new Insets(0, 5, 0, 5);
        p2.add(dbPathField, g);

        g.gridx = 2;
        g.gridy = 0;
        g.insets = new Insets(0, 5, 0, 5);
        // The wizard button sits in column 2, to the right of the path field.
        p2.add(dbWizardButton, g);

        JPanel smtpPanel1 = new JPanel(); // panel for SMTP authentication settings
        smtpPanel1.setLayout(new GridBagLayout());

        g = new GridBagConstraints(); // add authentication related GUI
        // components
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.WEST;
        g.gridx = 0;
        g.gridy = 0;
        g.gridwidth = 2;
        // Anchor is set twice, and PAGE_START is the value in force; gridwidth 2 lets the auth box
        // span both the label column and the field column.
        g.anchor = GridBagConstraints.PAGE_START;
        g.insets = new Insets(0, 5, 5, 5);
        smtpPanel1.add(smtpAuthCheckBox, g);
        g.gridx = 0;
        g.gridy = 1;
        // gridwidth goes back to 1 for the label and field rows. The insets of 0, 5, 5, 5 carry
        // over unchanged to every later row of this panel.
        g.gridwidth = 1;
        g.anchor = GridBagConstraints.LINE_END;
        smtpPanel1.add(usernameLabel, g);
        g.gridx = 1;
        g.gridy = 1;
        g.anchor = GridBagConstraints.LINE_START;
        smtpPanel1.add(usernameField, g);
        g.gridx = 0;
        g.gridy = 2;
        g.anchor = GridBagConstraints.LINE_END;
        smtpPanel1.add(passwordLabel, g);
        g.gridx = 1;
        g.gridy = 2;
        g.anchor = GridBagConstraints.LINE_START;
        smtpPanel1.add(passwordField, g);
        g.gridx = 0;
        g.gridy = 3;
        // The SSL box spans both columns again.
        g.gridwidth = 2;
        g.anchor = GridBagConstraints.LINE_START;
        smtpPanel1.add(sslCheckBox, g);

        JPanel smtpPanel2 = new JPanel(); // panel for all SMTP settings
        smtpPanel2.setLayout(new GridBagLayout());

        g = new GridBagConstraints();
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.WEST;
        g.weightx = 0.0;
        g.weighty = 0.0;
        g.gridx = 0;
        g.gridy = 0;
        g.insets = new Insets(0, 5, 5, 5);
        smtpPanel2.add(smtpLabel, g);
        g.gridx = 1;
        g.gridy = 0;
        g.insets = new Insets(0, 5, 5, 5);
        smtpPanel2.add(smtpField, g);
        g.gridx = 0;
        g.gridy = 1;
        g.insets = new Insets(0, 5, 5, 5);
        smtpPanel2.add(portLabel, g);
        g.gridx = 1;
        g.gridy = 1;
        g.insets = new Insets(0, 5, 5, 5);
        smtpPanel2.add(portField, g);
        g.gridx = 0;
        g.gridy = 2;
        g.insets = new Insets(0, 5, 5, 5);
        smtpPanel2.add(emailLabel, g);
        g.gridx = 1;
        g.gridy = 2;
        g.insets = new Insets(0, 5, 5, 5);
        smtpPanel2.add(emailField, g);
        g.gridx = 0;
        g.gridy = 3;
        g.insets = new Insets(0, 5, 5, 5);
        smtpPanel2.add(fromLabel, g);
        g.gridx = 1;
        g.gridy = 3;
        g.insets = new Insets(0, 5, 5, 5);
        smtpPanel2.add(fromAddressField, g);

        JPanel emailPanel = new JPanel(); // panel for email settings
        emailPanel.setLayout(new GridBagLayout());
        emailPanel.setBorder(BorderFactory.createTitledBorder(Resources.
                messages.getString("generalsettings.general.email.title")));
        g = new GridBagConstraints();
        g.fill = GridBagConstraints.HORIZONTAL;
        g.gridx = 0;
        g.gridy = 0;
        g.gridwidth = 1;
        g.anchor = GridBagConstraints.PAGE_START;
        g.insets = new Insets(0, 0, 0, 10);
        // Server settings go on the left and authentication on the right, with 10 pixels of inset
        // on each side of the gap between them.
        emailPanel.add(smtpPanel2, g);
        g.gridx = 1;
        g.gridy = 0;
        g.anchor = GridBagConstraints.PAGE_START;
        g.insets = new Insets(0, 10, 0, 0);
        emailPanel.add(smtpPanel1, g);

        // add the sections to this panel
        g.gridx = 0;
        // g still carries fill HORIZONTAL and anchor PAGE_START from the email panel; weightx 1.0
        // makes each section take the full width of this panel.
        g.gridy = 0;
        g.weightx = 1.0;
        g.weighty = 0.0;
        g.insets = new Insets(0, 5, 0, 5);
        add(p, g);
        g.gridx = 0;
        g.gridy = 1;
        g.insets = new Insets(5, 5, 0, 5);
        add(p2, g);
        g.gridx = 0;
        g.gridy = 2;
        g.insets = new Insets(5, 5, 0, 5);
        add(emailPanel, g);

        // Computed once while the UI is built and captured by the save listener, which is why it
        // is final. It is the profiles directory plus the subdirectory named by the
        // COMPONENT.PROPERTYFILE message.
        final String propertyFilePath = ProfileUtils.getProfilePath(
                "COMPONENT.PROPERTYFILE",
                Resources.messages);
        saveButton = new JButton(Resources.messages.getString(
                "label.saveprofile.buttontitle"));
        saveButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Nothing is applied or saved unless the dialog returns APPROVE_OPTION.
                SaveProfileDialog saveProfileDialog = new SaveProfileDialog(parentDialog,
                        propertyFilePath);
                saveProfileDialog.setLocationRelativeTo(parentDialog);
                if (saveProfileDialog.showDialog() == SaveProfileDialog.APPROVE_OPTION) {
                    // applySettings runs first so the profile holds the current field values
                    // rather than those from the last loadSettings.
                    applySettings();
                    ProfileUtils.saveProfile(saveProfileDialog.getProfileName(),
                                             Resources.messages,
                                             settings);
                    saveProfileDialog.dispose();
                }
            }
        });

        JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        savePanel.add(saveButton);
        // spacing panel
        JPanel spacingPanel = new JPanel();
        // A 1x1 spacer with weighty 1.0 takes all the extra height, keeping the sections at the
        // top and the save row at the bottom.
        spacingPanel.setPreferredSize(new Dimension(1, 1));
        spacingPanel.setMinimumSize(new Dimension(1, 1));
        spacingPanel.setMaximumSize(new Dimension(1, 1));
        g = new GridBagConstraints();
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.WEST;
        g.gridx = 0;
        g.gridy = 3;
        // fill is set twice, and BOTH is the value in force.
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.insets = new Insets(0, 0, 0, 0);
        add(spacingPanel, g);
        // save button
        g.gridx = 0;
        g.gridy = 4;
        g.weightx = 1.0;
        // weighty 0 keeps the save row at its preferred height.
        g.weighty = 0.0;
        g.insets = new Insets(0, 5, 0, 5);
        add(savePanel, g);
    }

    /**
     * A single JLabel is reused for every cell: each call reconfigures it and returns this.
     */
    final class LanguageCellRenderer
            extends JLabel
            implements ListCellRenderer {
        public LanguageCellRenderer() {
            super();
            // JLabel is not opaque by default; without this, the selection background set below
            // would not be painted.
            setOpaque(true);
        }

        public final Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            if (value != null) {
                LanguageItem li = (LanguageItem) value;
                setText(li.description);
            }
            setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            // Selected cells take the list's selection colours and other cells its normal colours,
            // so the combo follows the look and feel.
            setBackground(isSelected ? list.getSelectionBackground() :
                          list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() :
                          list.getForeground());

            return this;
        }
    }

    // populates the language drop down box and selects the configured language
    private final void populateLanguages() {
        String description = null;
        Enumeration languages;
        boolean found = true;
        int i = 0;
        localeCombo.removeAllItems();
        // Searches the bundle's keys for label.language.0, then .1 and so on. For each index found
        // it adds one LanguageItem, taking the name from that key and the description from
        // label.languagedescription.<i>. Each index restarts the key enumeration, and the loop
        // stops at the first index with no key: with keys .0, .1 and .3, only 0 and 1 are listed.
        while (found) {
            boolean matchFound = false;
            languages = Resources.messages.getKeys();
            while (languages.hasMoreElements()) {
                String language = (String) languages.nextElement();
                if (language.equals("label.language." + i)) {
                    String name = Resources.messages.getString(language);
                    description = Resources.messages.getString(
                            "label.languagedescription." + i);

                    localeCombo.addItem(new LanguageItem(name, description));
                    matchFound = true;
                    i++;
                    break;
                }
            }
            found = matchFound;
        }

        // If the stored language is null, or no item's name equals it, the selection stays on the
        // first item added, which the default combo model selects on its own.
        if (settings.language != null) {
            for (int j = 0; j < localeCombo.getItemCount(); j++) {
                if (settings.language.equals( ( (LanguageItem)
                                               localeCombo.getItemAt(j)).name)) {
                    localeCombo.getModel().setSelectedItem(localeCombo.
                            getItemAt(j));
                    break;
                }
            }
        }
    }
}
