package com.almenix.nfxcomp.testimonials2.ui;

import com.almenix.nfxcomp.testimonials2.beans.AddBean;
import com.almenix.nfxcomp.testimonials2.beans.TestimonialsSettingsBean;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import testimonials2.CaptchaPanel;
import testimonials2.ComponentSettings;
import testimonials2.GeneralSettingsPanel;
import testimonials2.Resources;
import testimonials2.StylesPanel;
import testimonials2.TabbedOkCancelDialog;

/**
 * Dialog for the add module: a design tab with styles, a settings tab with field labels and
 * captcha, and the general settings tab.
 */
public class AddDialog extends TabbedOkCancelDialog
{
    public static final long serialVersionUID = -2956325803183533750L;
    private String directory;
    private String mode;
    private AddBean addBean;
    private StylesPanel stylesPanel;
    private JTextField photoTextField;
    private JCheckBox notifyCheckBox;
    private JCheckBox copyCheckBox;
    private JCheckBox flagCheckBox;
    private JCheckBox mirrorCheckBox;
    private JCheckBox extraCheckBox;
    private JTextField nameField;
    private JTextField emailField;
    private JTextField urlField;
    private JTextField titleField;
    private JTextField companyField;
    private JTextField dateField;
    private JTextField locationField;
    private JTextField extraField;
    private TestimonialsSettingsBean settings;
    public GeneralSettingsPanel settingsTab;
    private CaptchaPanel captchaPanel;
    private ComponentSettings captchaSettings;

    /**
     * s1 is the base directory holding styles/add/styles.xml.
     */
    public AddDialog(JFrame jframe, String s, String s1, TestimonialsSettingsBean testimonialssettingsbean)
    {
        super(jframe, s);
        settings = testimonialssettingsbean;
        directory = s1;
        mode = "add";
        initComponents();
    }

    public final void initComponents()
    {
        super.initComponents();
        tabbedPane.addTab(Resources.messages.getString("testimonials.design.title"), createDesignTab());
        tabbedPane.addTab(Resources.messages.getString("testimonials.settings.title"), createSettingsTab());
        settingsTab = new GeneralSettingsPanel(this);
        settingsTab.loadSettings(settings);
        tabbedPane.addTab(Resources.messages.getString("testimonials.general.title"), settingsTab);
        setContentPane(contentPanel);
        pack();
    }

    public final JPanel createDesignTab()
    {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = 0;
        try
        {
            // Without a readable styles.xml the panel offers only the site style.
            stylesPanel = new StylesPanel(directory + File.separator + "styles" + File.separator + mode + File.separator + "styles.xml");
            gridbagconstraints.anchor = 19;
            gridbagconstraints.gridx = 0;
            gridbagconstraints.gridy = 0;
            jpanel.add(stylesPanel, gridbagconstraints);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return jpanel;
    }

    public final JPanel createSettingsTab()
    {
        photoTextField = new JTextField(20);
        JLabel jlabel = new JLabel(Resources.messages.getString("testimonials.label.phototext") + ":");
        notifyCheckBox = new JCheckBox(Resources.messages.getString("testimonials.email.notify"));
        nameField = new JTextField(15);
        emailField = new JTextField(15);
        urlField = new JTextField(15);
        titleField = new JTextField(15);
        companyField = new JTextField(15);
        locationField = new JTextField(15);
        copyCheckBox = new JCheckBox();
        flagCheckBox = new JCheckBox();
        dateField = new JTextField(15);
        mirrorCheckBox = new JCheckBox();
        extraCheckBox = new JCheckBox();
        extraField = new JTextField(15);
        // The mirror box is briefly enabled only so it can copy the copy box's state; the user can
        // never change it.
        copyCheckBox.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent actionevent)
            {
                mirrorCheckBox.setEnabled(true);
                mirrorCheckBox.setSelected(copyCheckBox.isSelected());
                mirrorCheckBox.setEnabled(false);
            }
        });
        JPanel jpanel;
        (jpanel = new JPanel()).setLayout(new BoxLayout(jpanel, 1));
        jpanel.setBorder(BorderFactory.createTitledBorder(Resources.messages.getString("testimonials.add.tab1.bordertext")));
        JPanel jpanel1;
        (jpanel1 = new JPanel()).setLayout(new BoxLayout(jpanel1, 1));
        jpanel1.setBorder(BorderFactory.createTitledBorder(Resources.messages.getString("testimonials.add.tab2.bordertext")));
        try
        {
            captchaPanel = new CaptchaPanel(this);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // If the captcha panel failed to build, captchaPanel is null when added here.
        JPanel jpanel2;
        (jpanel2 = new JPanel()).setLayout(new GridBagLayout());
        jpanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resources.messages.getString("captcha.settings.title")), BorderFactory.createEmptyBorder(0, 5, 10, 5)));
        GridBagConstraints gridbagconstraints;
        (gridbagconstraints = new GridBagConstraints()).fill = 2;
        gridbagconstraints.anchor = 23;
        jpanel2.add(captchaPanel, gridbagconstraints);
        JPanel jpanel3;
        (jpanel3 = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 23;
        gridbagconstraints.insets = new Insets(5, 5, 5, 5);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        jpanel3.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        jpanel3.add(photoTextField, gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        jpanel3.add(notifyCheckBox, gridbagconstraints);
        jpanel.add(jpanel3);
        JPanel jpanel4 = new JPanel(new FlowLayout(0));
        // The name, email, url and title rows show fixed, disabled ticked boxes; those fields
        // cannot be turned off.
        JCheckBox jcheckbox;
        (jcheckbox = new JCheckBox()).setSelected(true);
        jcheckbox.setEnabled(false);
        jpanel4.add(jcheckbox);
        jpanel4.add(nameField);
        jpanel1.add(jpanel4);
        JPanel jpanel5 = new JPanel(new FlowLayout(0));
        JCheckBox jcheckbox1;
        (jcheckbox1 = new JCheckBox()).setSelected(true);
        jcheckbox1.setEnabled(false);
        jpanel5.add(jcheckbox1);
        jpanel5.add(emailField);
        jpanel1.add(jpanel5);
        JPanel jpanel6 = new JPanel(new FlowLayout(0));
        JCheckBox jcheckbox2;
        (jcheckbox2 = new JCheckBox()).setSelected(true);
        jcheckbox2.setEnabled(false);
        jpanel6.add(jcheckbox2);
        jpanel6.add(urlField);
        jpanel1.add(jpanel6);
        JPanel jpanel7 = new JPanel(new FlowLayout(0));
        JCheckBox jcheckbox3;
        (jcheckbox3 = new JCheckBox()).setSelected(true);
        jcheckbox3.setEnabled(false);
        jpanel7.add(jcheckbox3);
        jpanel7.add(titleField);
        jpanel1.add(jpanel7);
        JPanel jpanel8;
        (jpanel8 = new JPanel(new FlowLayout(0))).add(copyCheckBox);
        jpanel8.add(companyField);
        jpanel1.add(jpanel8);
        JPanel jpanel9;
        (jpanel9 = new JPanel(new FlowLayout(0))).add(mirrorCheckBox);
        jpanel9.add(dateField);
        jpanel1.add(jpanel9);
        JPanel jpanel10;
        (jpanel10 = new JPanel(new FlowLayout(0))).add(flagCheckBox);
        jpanel10.add(locationField);
        jpanel1.add(jpanel10);
        JPanel jpanel11;
        (jpanel11 = new JPanel(new FlowLayout(0))).add(extraCheckBox);
        jpanel11.add(extraField);
        jpanel1.add(jpanel11);
        JPanel jpanel12;
        (jpanel12 = new JPanel()).setLayout(new GridBagLayout());
        gridbagconstraints.fill = 1;
        gridbagconstraints.anchor = 23;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        jpanel12.add(jpanel, gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.gridheight = 2;
        jpanel12.add(jpanel1, gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.gridheight = 1;
        jpanel12.add(jpanel2, gridbagconstraints);
        JPanel jpanel13;
        (jpanel13 = new JPanel()).setLayout(new GridBagLayout());
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 19;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        jpanel13.add(jpanel12, gridbagconstraints);
        return jpanel13;
    }

    public final void saveToBean(AddBean addbean)
    {
        addbean.notify = notifyCheckBox.isSelected();
        // The copy and flag boxes write to the shared settings bean, not to the add bean.
        settings.email = copyCheckBox.isSelected();
        settings.picture = flagCheckBox.isSelected();
        addbean.requireText = photoTextField.getText();
        addbean.firstNameLabel = nameField.getText();
        // Field-to-bean mapping follows this order exactly and must match loadFromBean.
        addbean.lastNameLabel = emailField.getText();
        addbean.titleLabel = urlField.getText();
        addbean.descrLabel = titleField.getText();
        addbean.emailLabel = companyField.getText();
        addbean.pictureLabel = locationField.getText();
        addbean.emailOnPage = dateField.getText();
        addbean.showCaptcha = extraCheckBox.isSelected();
        addbean.captchaLabel = extraField.getText();
        addbean.styleOption = stylesPanel.getSelectedStyle();
        List vector;
        // Only the first selected file is kept; no selection gives a null stylesheet.
        addbean.stylesheet = (vector = stylesPanel.getSelectedFiles()) == null || vector.size() == 0 ? null : (File)vector.get(0);
    }

    /**
     * Always accepts; it saves the form into addBean, which must already be set by setBean.
     */
    public final boolean shouldClose() {
        saveToBean(addBean);
        settingsTab.applySettings();
        return true;
    }

    /**
     * Calls shouldClose again, so the form and general settings are saved once more each time.
     */
    public final AddBean getBean()
    {
        shouldClose();
        return addBean;
    }

    public final void setBean(AddBean addbean)
    {
        addBean = addbean;
        loadFromBean(addBean);
    }

    public final ComponentSettings getCaptchaSettings()
    {
        captchaSettings = captchaPanel.getSettings();
        return captchaSettings;
    }

    public final void setCaptchaSettings(ComponentSettings componentsettings)
    {
        captchaSettings = componentsettings;
        captchaPanel.setSettings(componentsettings);
    }

    public final void loadFromBean(AddBean addbean) {
        photoTextField.setText(addbean.requireText);
        notifyCheckBox.setSelected(addbean.notify);
        nameField.setText(addbean.firstNameLabel);
        emailField.setText(addbean.lastNameLabel);
        urlField.setText(addbean.titleLabel);
        titleField.setText(addbean.descrLabel);
        companyField.setText(addbean.emailLabel);
        locationField.setText(addbean.pictureLabel);
        copyCheckBox.setSelected(settings.email);
        mirrorCheckBox.setSelected(settings.email);
        mirrorCheckBox.setEnabled(false);
        dateField.setText(addbean.emailOnPage);
        flagCheckBox.setSelected(settings.picture);
        extraCheckBox.setSelected(addbean.showCaptcha);
        extraField.setText(addbean.captchaLabel);
        // A chosen stylesheet takes priority over the named style option.
        if(addbean.stylesheet != null) {
            stylesPanel.setSelectedFile(addbean.stylesheet);
            return;
        } else {
            stylesPanel.setSelectedStyle(addbean.styleOption);
            return;
        }
    }
}
