package testimonials2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DFusion;
import com.almenix.nfxcomp.testimonials2.beans.AddBean;
import com.almenix.nfxcomp.testimonials2.beans.AdminBean;
import com.almenix.nfxcomp.testimonials2.beans.TestimonialsSettingsBean;
import com.almenix.nfxcomp.testimonials2.beans.ViewBean;
import com.almenix.nfxcomp.testimonials2.module.AddModule;
import com.almenix.nfxcomp.testimonials2.module.AdminModule;
import com.almenix.nfxcomp.testimonials2.module.SitePage;
import com.almenix.nfxcomp.testimonials2.module.ViewModule;
import com.almenix.nfxcomp.testimonials2.ui.AddDialog;
import com.almenix.nfxcomp.testimonials2.ui.AdminDialog;
import com.almenix.nfxcomp.testimonials2.ui.ViewDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The module dialogs, opened the way each module's needsRefresh opens them behind a drop (the
 * settings BeanStore would give are made here as createSettings makes them), answered as a user.
 */
public class ModuleDialogsTest {

    @BeforeClass
    public static void site() throws Exception {
        TestSite.newSite();
        // Two captcha fonts: the folders publish takes the char maps from.
        String fonts = new DFusion().GetProperty("nfx.componentspath") + "/AlmeNix/Common/resources/captcha/";
        new File(fonts + "alpha").mkdirs();
        new File(fonts + "beta").mkdirs();
    }

    /** What editSettings does before the dialog, and the clone of the settings it gets. */
    private static TestimonialsSettingsBean prepare(ScriptedPageComponent m) {
        Resources.messages = m.getPropertyLookup();
        Resources.model.reload();
        return (TestimonialsSettingsBean) m.createSettings("default").clone();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The control after a label of the captcha panel. */
    private static Component control(Container c, String label) {
        JLabel l = TestSite.find(c, JLabel.class, label + ":");
        Container p = l.getParent();
        return p.getComponent(Arrays.asList(p.getComponents()).indexOf(l) + 1);
    }

    /**
     * Answers the colour chooser (the window with Reset): picks the colour, presses its OK, then
     * answers the dialog under it with the button then, in an event of its own (the event that
     * opened the chooser may have run before that dialog's own loop).
     */
    private static void chooseColor(Color color, String then) {
        TestSite.answer("Reset", w -> {
            TestSite.find(w, JColorChooser.class, null).setColor(color);
            TestSite.find(w, JButton.class, "OK").doClick();
            TestSite.answer(then);
        });
    }

    private static AddDialog addDialog(AddModule m, AddBean bean) throws Exception {
        AddDialog d = new AddDialog(new JFrame(), m.getInspectorName(), m.getNFXCodeBase(), prepare(m));
        d.setBean((AddBean) bean.clone());
        d.setCaptchaSettings((ComponentSettings) field(m, "styleSettings"));
        return d;
    }

    @Test
    public void addDialogKeepsTheEditsOnOkAndCancelDropsThem() throws Exception {
        AddModule m = new AddModule();
        AddDialog d = addDialog(m, (AddBean) field(m, "settings"));
        TestimonialsSettingsBean settings = (TestimonialsSettingsBean) field(d, "settings");
        JTextField name = (JTextField) field(d, "nameField");
        JTextField captchaLabel = (JTextField) field(d, "extraField");
        JCheckBox notify = (JCheckBox) field(d, "notifyCheckBox");
        JCheckBox captchaOn = (JCheckBox) field(d, "extraCheckBox");
        JCheckBox copy = (JCheckBox) field(d, "copyCheckBox");
        chooseColor(Color.RED, "OK");
        TestSite.answer("Background...", w -> {
            name.setText("Your name");
            notify.setSelected(false);
            captchaOn.setSelected(false);
            captchaLabel.setText("Code");
            copy.setSelected(false);
            TestSite.find(TestSite.find(w, StylesPanel.class, null), JComboBox.class, null).setSelectedItem("Modern");
            CaptchaPanel captcha = TestSite.find(w, CaptchaPanel.class, null);
            ((JSpinner) control(captcha, "Characters")).setValue(6);
            ((JComboBox) control(captcha, "Font")).setSelectedItem("beta");
        });
        assertEquals(0, d.showAndGetResult());
        AddBean bean = d.getBean();
        ComponentSettings cs = d.getCaptchaSettings();
        assertEquals("Your name", bean.firstNameLabel);
        assertEquals(false, bean.notify);
        assertEquals(false, bean.showCaptcha);
        assertEquals("Code", bean.captchaLabel);
        assertEquals(false, settings.email);
        assertEquals("Modern", bean.styleOption);
        assertEquals(new File("src/main/component/styles/add/modern.css").getAbsoluteFile(), bean.stylesheet);
        assertTrue(bean.stylesheet.isFile());
        assertEquals(6, cs.padTop);
        assertEquals("beta", cs.caption);
        assertEquals(Arrays.asList(Color.RED, Color.BLACK), Arrays.asList(cs.colors));
        // The preview shows the white of its sample in the background colour.
        CaptchaPanel captcha = TestSite.find(d, CaptchaPanel.class, null);
        Icon preview = ((JLabel) captcha.getComponent(captcha.getComponentCount() - 1)).getIcon();
        BufferedImage shown = new BufferedImage(preview.getIconWidth(), preview.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        preview.paintIcon(null, shown.getGraphics(), 0, 0);
        assertEquals(Color.RED.getRGB(), shown.getRGB(0, 0));
        // The font folders, and the settings' own font though it has no folder.
        JComboBox fonts = (JComboBox) control(captcha, "Font");
        assertEquals(Arrays.asList("alpha", "beta", "zebra"), Arrays.asList(fonts.getItemAt(0), fonts.getItemAt(1), fonts.getItemAt(2)));

        // Reopened with that bean: its stylesheet selects its style; the edits are cancelled.
        AddDialog again = addDialog(m, bean);
        chooseColor(Color.BLUE, "Cancel");
        TestSite.answer("Foreground...", w -> ((JSpinner) control(w, "Characters")).setValue(9));
        assertEquals(-1, again.showAndGetResult());
        assertEquals("Modern", TestSite.find(again, StylesPanel.class, null).getSelectedStyle());
        ComponentSettings kept = (ComponentSettings) field(m, "styleSettings");
        assertEquals(4, kept.padTop);
        assertEquals(Arrays.asList(Color.WHITE, Color.BLACK), Arrays.asList(kept.colors));
    }

    @Test
    public void viewDialogLinksAPageOfTheSiteTree() throws Exception {
        ViewModule m = new ViewModule();
        TestimonialsSettingsBean settings = prepare(m);
        m.setAssetManager(new DAssetManager());
        Method rebuild = ViewModule.class.getDeclaredMethod("rebuildPageList");
        rebuild.setAccessible(true);
        rebuild.invoke(m);
        Vector pages = (Vector) field(m, "sitePages");
        ViewDialog d = new ViewDialog(new JFrame(), m.getInspectorName(), m.getNFXCodeBase(), pages, settings);
        d.setBean((ViewBean) ((ViewBean) field(m, "viewBean")).clone());
        JComboBox link = (JComboBox) field(d, "linkPageCombo");
        String offered = "";
        for (int i = 0; i < link.getItemCount(); i++) {
            offered += link.getItemAt(i) + ";";
        }
        assertEquals("Home;About us;Testimonials;Add a testimonial;Admin;", offered);
        TestSite.answer("OK", w -> {
            link.setSelectedIndex(3);
            TestSite.find(w, JSpinner.class, null).setValue(7);
            TestSite.find(TestSite.find(w, StylesPanel.class, null), JComboBox.class, null).setSelectedItem("Classic");
        });
        assertEquals(0, d.showAndGetResult());
        ViewBean bean = d.getBean();
        assertEquals(((SitePage) pages.get(3)).position, bean.pageSize);
        assertEquals(7, bean.startIndex);
        assertEquals("Classic", bean.footerText);
        assertEquals(new File("src/main/component/styles/view/classic.css").getAbsoluteFile(), bean.stylesheet);
        // The site style has no stylesheet.
        TestSite.find(d, StylesPanel.class, null).setSelectedStyle("SiteStyle");
        assertEquals(null, d.getBean().stylesheet);
    }

    @Test
    public void adminDialogRefusesAnEmptyPassword() throws Exception {
        AdminModule m = new AdminModule();
        AdminDialog d = new AdminDialog(new JFrame(), m.getInspectorName(), m.getNFXCodeBase(), prepare(m));
        d.setBean((AdminBean) ((AdminBean) field(m, "settings")).clone());
        JTextField password = (JTextField) field(d, "passwordField");
        // The second answer starts after the first OK, so it finds the dialog only if it stayed open.
        TestSite.answer("OK", w -> {
            password.setText("");
            SwingUtilities.invokeLater(() -> TestSite.answer("OK", v -> password.setText("secret")));
        });
        String err = TestSite.stderrOf(() -> assertEquals(0, d.showAndGetResult()));
        assertTrue(err.contains(m.getPropertyLookup().getString("testimonials.password.warnig")));
        assertEquals("secret", d.getBean().password);
    }
}
