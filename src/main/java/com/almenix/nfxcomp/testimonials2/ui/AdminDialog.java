/*
 * Dialog for the admin component with a password tab and a general settings tab. setBean fills the
 * password field. shouldClose refuses to close while the field is empty and shows a warning;
 * otherwise it applies the general settings. getBean then copies the field into the same bean that
 * setBean received.
 */
package com.almenix.nfxcomp.testimonials2.ui;

import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfxcomp.testimonials2.beans.AdminBean;
import com.almenix.nfxcomp.testimonials2.beans.TestimonialsSettingsBean;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import testimonials2.GeneralSettingsPanel;
import testimonials2.Resources;
import testimonials2.TabbedOkCancelDialog;

public class AdminDialog extends TabbedOkCancelDialog
{
    public static final long serialVersionUID = -3798060149265676033L;
    private AdminBean adminBean;
    private JTextField passwordField;
    private TestimonialsSettingsBean settings;
    public GeneralSettingsPanel generalTab;

    public AdminDialog(JFrame frame, String title, String codeBase, TestimonialsSettingsBean settings)
    {
        super(frame, title);
        this.settings = settings;
        initComponents();
    }

    public final void initComponents() {
        super.initComponents();
        tabbedPane.addTab(Resources.messages.getString("testimonials.add.tab1.bordertext"), createAdminTab());
        generalTab = new GeneralSettingsPanel(this);
        generalTab.loadSettings(settings);
        tabbedPane.addTab(Resources.messages.getString("testimonials.general.title"), generalTab);
        setContentPane(contentPanel);
        pack();
    }

    public final JPanel createAdminTab()
    {
        passwordField = new JTextField(20);
        JLabel jlabel = new JLabel(Resources.messages.getString("testimonials.label.password") + ":");
        JPanel jpanel = new JPanel();
        jpanel.add(jlabel);
        jpanel.add(passwordField);
        JPanel jpanel1 = new JPanel(new BorderLayout());
        jpanel1.setBorder(BorderFactory.createTitledBorder(Resources.messages.getString("testimonials.admin.tab1.bordertext")));
        // Placing it at "North" keeps the password row at its preferred height, at the top of the
        // bordered panel.
        jpanel1.add(jpanel, "North");
        return jpanel1;
    }

    public final void loadFromBean(AdminBean adminbean)
    {
        passwordField.setText(adminbean.password);
    }

    public final void setBean(AdminBean adminbean)
    {
        adminBean = adminbean;
        loadFromBean(adminBean);
    }

    public final boolean shouldClose()
    {
        // Only an exactly empty field is refused; a password made of spaces passes.
        if(passwordField.getText().equals(""))
        {
            new DMessageBox().Warning(Resources.messages.getString("testimonials.password.warnig"));
            return false;
        } else {
        	generalTab.applySettings();
        }
        return true;
    }

    /**
     * Works on the bean passed to setBean, so setBean must be called first.
     */
    public final AdminBean getBean()
    {
        adminBean.password = passwordField.getText();
        return adminBean;
    }
}
