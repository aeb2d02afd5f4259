/*
 * Tabbed dialog for editing an add-testimonial form, with a design tab of style choices, a
 * settings tab and a general settings tab. The settings tab holds field labels, email and picture
 * options, and captcha settings. The caller passes a bean to setBean, which fills the widgets.
 * getBean runs shouldClose, which copies the widgets back into that same bean and applies the
 * general settings. The email and picture choices are read from and written to the shared
 * TestimonialsSettingsBean rather than the add bean.
 */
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

public class AddDialog extends TabbedOkCancelDialog
{
    public static final long serialVersionUID = -2956325803183533750L;
    private String directory;
    /**
     * Names the styles subfolder; always "add" here, giving <directory>/styles/add/styles.xml.
     */
    private String mode;
    /**
     * Bean being edited; it stays null until setBean, so setBean must come before shouldClose or
     * getBean.
     */
    private AddBean addBean;
    private StylesPanel stylesPanel;
    private JTextField photoTextField;
    private JCheckBox notifyCheckBox;
    private JCheckBox emailCheckBox;
    private JCheckBox pictureCheckBox;
    private JCheckBox emailOnPageCheckBox;
    private JCheckBox captchaCheckBox;
    private JTextField firstNameField;
    private JTextField lastNameField;
    private JTextField titleField;
    private JTextField descrField;
    private JTextField emailField;
    private JTextField emailOnPageField;
    private JTextField pictureField;
    private JTextField captchaLabelField;
    private TestimonialsSettingsBean settings;
    /**
     * Loads the shared settings when built and writes them back in shouldClose.
     */
    public GeneralSettingsPanel settingsTab;
    private CaptchaPanel captchaPanel;
    /**
     * Last captcha settings set or read; getCaptchaSettings refreshes it from the panel on each
     * call.
     */
    private ComponentSettings captchaSettings;

    /**
     * directory is the base directory holding styles/add/styles.xml.
     */
    public AddDialog(JFrame frame, String title, String directory, TestimonialsSettingsBean settings)
    {
        super(frame, title);
        this.settings = settings;
        this.directory = directory;
        mode = "add";
        initComponents();
    }

    public final void initComponents()
    {
        super.initComponents();
        // Tabs are added in the order design, settings, general; the general tab is built last and
        // loads the settings right away.
        tabbedPane.addTab(Resources.messages.getString("testimonials.design.title"), createDesignTab());
        tabbedPane.addTab(Resources.messages.getString("testimonials.settings.title"), createSettingsTab());
        settingsTab = new GeneralSettingsPanel(this);
        settingsTab.loadSettings(settings);
        tabbedPane.addTab(Resources.messages.getString("testimonials.general.title"), settingsTab);
        // contentPanel comes from the superclass; pack sizes the dialog to fit its tabs.
        setContentPane(contentPanel);
        pack();
    }

    public final JPanel createDesignTab()
    {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // Fill NONE keeps the styles panel at its preferred size, anchored at the top of the tab.
        gridbagconstraints.fill = GridBagConstraints.NONE;
        try
        {
            // Without a readable styles.xml the panel offers only the site style.
            stylesPanel = new StylesPanel(directory + File.separator + "styles" + File.separator + mode + File.separator + "styles.xml");
            gridbagconstraints.anchor = GridBagConstraints.PAGE_START;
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
        // Every widget is created before the listener and the layout code below refer to it.
        photoTextField = new JTextField(20);
        JLabel jlabel = new JLabel(Resources.messages.getString("testimonials.label.phototext") + ":");
        notifyCheckBox = new JCheckBox(Resources.messages.getString("testimonials.email.notify"));
        firstNameField = new JTextField(15);
        lastNameField = new JTextField(15);
        titleField = new JTextField(15);
        descrField = new JTextField(15);
        emailField = new JTextField(15);
        pictureField = new JTextField(15);
        emailCheckBox = new JCheckBox();
        pictureCheckBox = new JCheckBox();
        emailOnPageField = new JTextField(15);
        emailOnPageCheckBox = new JCheckBox();
        captchaCheckBox = new JCheckBox();
        captchaLabelField = new JTextField(15);
        // The email-on-page box is briefly enabled only so it can copy the email box's state; the
        // user can never change it.
        emailCheckBox.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent actionevent)
            {
                emailOnPageCheckBox.setEnabled(true);
                emailOnPageCheckBox.setSelected(emailCheckBox.isSelected());
                emailOnPageCheckBox.setEnabled(false);
            }
        });
        JPanel jpanel = new JPanel();
        jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.Y_AXIS));
        jpanel.setBorder(BorderFactory.createTitledBorder(Resources.messages.getString("testimonials.add.tab1.bordertext")));
        JPanel jpanel1 = new JPanel();
        jpanel1.setLayout(new BoxLayout(jpanel1, BoxLayout.Y_AXIS));
        jpanel1.setBorder(BorderFactory.createTitledBorder(Resources.messages.getString("testimonials.add.tab2.bordertext")));
        try
        {
            // If the captcha panel cannot be created, the error is printed and the rest of the tab
            // is still built.
            captchaPanel = new CaptchaPanel(this);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        JPanel jpanel2 = new JPanel();
        jpanel2.setLayout(new GridBagLayout());
        jpanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resources.messages.getString("captcha.settings.title")), BorderFactory.createEmptyBorder(0, 5, 10, 5)));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        jpanel2.add(captchaPanel, gridbagconstraints);
        // The left column holds the photo text row and the notify box.
        JPanel jpanel3 = new JPanel(new GridBagLayout());
        jpanel3.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.anchor = GridBagConstraints.FIRST_LINE_START;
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
        // The right column stacks one row per form field, each made of a checkbox and a label text
        // field.
        JPanel jpanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The first name, last name, title and description rows show fixed, disabled ticked boxes;
        // those fields cannot be turned off.
        JCheckBox jcheckbox = new JCheckBox();
        jcheckbox.setSelected(true);
        jcheckbox.setEnabled(false);
        jpanel4.add(jcheckbox);
        jpanel4.add(firstNameField);
        jpanel1.add(jpanel4);
        JPanel jpanel5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JCheckBox jcheckbox1 = new JCheckBox();
        jcheckbox1.setSelected(true);
        jcheckbox1.setEnabled(false);
        jpanel5.add(jcheckbox1);
        jpanel5.add(lastNameField);
        jpanel1.add(jpanel5);
        JPanel jpanel6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JCheckBox jcheckbox2 = new JCheckBox();
        jcheckbox2.setSelected(true);
        jcheckbox2.setEnabled(false);
        jpanel6.add(jcheckbox2);
        jpanel6.add(titleField);
        jpanel1.add(jpanel6);
        JPanel jpanel7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JCheckBox jcheckbox3 = new JCheckBox();
        jcheckbox3.setSelected(true);
        jcheckbox3.setEnabled(false);
        jpanel7.add(jcheckbox3);
        jpanel7.add(descrField);
        jpanel1.add(jpanel7);
        // The email, email-on-page, picture and captcha rows use the checkboxes that saveToBean
        // and loadFromBean read.
        JPanel jpanel8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jpanel8.add(emailCheckBox);
        jpanel8.add(emailField);
        jpanel1.add(jpanel8);
        JPanel jpanel9 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jpanel9.add(emailOnPageCheckBox);
        jpanel9.add(emailOnPageField);
        jpanel1.add(jpanel9);
        JPanel jpanel10 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jpanel10.add(pictureCheckBox);
        jpanel10.add(pictureField);
        jpanel1.add(jpanel10);
        JPanel jpanel11 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jpanel11.add(captchaCheckBox);
        jpanel11.add(captchaLabelField);
        jpanel1.add(jpanel11);
        // One GridBagConstraints is reused for every add, so each property set carries over to
        // later adds unless reset. The right column spans two rows with gridheight 2, and
        // gridheight is set back to 1 before the captcha box goes in at column 0, row 1.
        JPanel jpanel12 = new JPanel();
        jpanel12.setLayout(new GridBagLayout());
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.anchor = GridBagConstraints.FIRST_LINE_START;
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
        // The outer grid cell takes weighty 1 with a PAGE_START anchor, keeping the content at the
        // top when the tab is taller than it.
        JPanel jpanel13 = new JPanel();
        jpanel13.setLayout(new GridBagLayout());
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.anchor = GridBagConstraints.PAGE_START;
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
        // The email and picture boxes write to the shared settings bean, not to the add bean.
        settings.email = emailCheckBox.isSelected();
        settings.picture = pictureCheckBox.isSelected();
        addbean.requireText = photoTextField.getText();
        addbean.firstNameLabel = firstNameField.getText();
        addbean.lastNameLabel = lastNameField.getText();
        addbean.titleLabel = titleField.getText();
        addbean.descrLabel = descrField.getText();
        addbean.emailLabel = emailField.getText();
        addbean.pictureLabel = pictureField.getText();
        addbean.emailOnPage = emailOnPageField.getText();
        addbean.showCaptcha = captchaCheckBox.isSelected();
        addbean.captchaLabel = captchaLabelField.getText();
        addbean.styleOption = stylesPanel.getSelectedStyle();
        List files = stylesPanel.getSelectedFiles();
        // Only the first selected file is kept; an empty or null selection stores null, so
        // loadFromBean falls back to the style option.
        addbean.stylesheet = files == null || files.size() == 0 ? null : (File) files.get(0);
    }

    /**
     * Always returns true, so the dialog closes after saving; no input is rejected here.
     */
    public final boolean shouldClose() {
        saveToBean(addBean);
        settingsTab.applySettings();
        return true;
    }

    /**
     * Each call goes through shouldClose, so it saves the current widgets into the bean and
     * applies the general settings again.
     */
    public final AddBean getBean()
    {
        shouldClose();
        return addBean;
    }

    public final void setBean(AddBean addbean)
    {
        // Keeps a reference to the caller's bean, so later saves change that object directly.
        addBean = addbean;
        loadFromBean(addBean);
    }

    public final ComponentSettings getCaptchaSettings()
    {
        // Reads the panel's current settings on every call rather than returning a stored copy.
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
        firstNameField.setText(addbean.firstNameLabel);
        lastNameField.setText(addbean.lastNameLabel);
        titleField.setText(addbean.titleLabel);
        descrField.setText(addbean.descrLabel);
        emailField.setText(addbean.emailLabel);
        pictureField.setText(addbean.pictureLabel);
        // Both email boxes take settings.email, and the copy is then disabled so only the listener
        // on the email box changes it.
        emailCheckBox.setSelected(settings.email);
        emailOnPageCheckBox.setSelected(settings.email);
        emailOnPageCheckBox.setEnabled(false);
        emailOnPageField.setText(addbean.emailOnPage);
        pictureCheckBox.setSelected(settings.picture);
        captchaCheckBox.setSelected(addbean.showCaptcha);
        captchaLabelField.setText(addbean.captchaLabel);
        // A stored stylesheet file takes precedence; the style option is applied only when no file
        // is stored.
        if(addbean.stylesheet != null) {
            stylesPanel.setSelectedFile(addbean.stylesheet);
            return;
        } else {
            stylesPanel.setSelectedStyle(addbean.styleOption);
            return;
        }
    }
}
