/*
 * Opens each module's dialog through a drop and answers it as a user would, then reads the
 * module's private fields by reflection to see what OK stored and what Cancel left alone. The
 * callback passed to TestSite.drop fills the dialog. TestSite.answer handles a dialog before the
 * code that opens it runs. The helpers find controls by field name, by the label in front of them
 * or by type. The colour helper sets up the chooser's answer and then clicks its button. Two
 * captcha font folders made before each test let the font lists be checked.
 */
package testimonials2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.DFusion;
import com.almenix.nfxcomp.testimonials2.beans.AddBean;
import com.almenix.nfxcomp.testimonials2.beans.AdminBean;
import com.almenix.nfxcomp.testimonials2.beans.TestimonialsSettingsBean;
import com.almenix.nfxcomp.testimonials2.beans.ViewBean;
import com.almenix.nfxcomp.testimonials2.module.AddModule;
import com.almenix.nfxcomp.testimonials2.module.AdminModule;
import com.almenix.nfxcomp.testimonials2.module.SitePage;
import com.almenix.nfxcomp.testimonials2.module.ViewModule;
import com.almenix.nfxcomp.testimonials2.ui.TestimonialsDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import org.junit.Before;
import org.junit.Test;

/** The module dialogs as the modules open them behind a drop, answered as a user. */
public class ModuleDialogsTest {

    @Before
    public void site() throws Exception {
        TestSite.newSite();
        // Two captcha fonts: the folders publish takes the char maps from.
        String fonts = new DFusion().GetProperty("nfx.componentspath") + "/AlmeNix/Common/resources/captcha/";
        new File(fonts + "alpha").mkdirs();
        new File(fonts + "beta").mkdirs();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only in the object's own runtime class, so a field declared in a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object get(Object o, String name) {
        try {
            // Checked reflection failures are wrapped, so get can be used inside lambdas.
            return field(o, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The control after a label of the captcha panel. */
    static Component control(Container c, String label) {
        // The label is matched with a trailing colon, such as "Font:", and the control is its next
        // sibling in the same parent.
        JLabel l = TestSite.find(c, JLabel.class, label + ":");
        Container p = l.getParent();
        return p.getComponent(Arrays.asList(p.getComponents()).indexOf(l) + 1);
    }

    static List items(JComboBox box) {
        List list = new ArrayList();
        for (int i = 0; i < box.getItemCount(); i++) {
            list.add(String.valueOf(box.getItemAt(i)));
        }
        return list;
    }

    /** Presses the colour button; the chooser it opens, titled as the button, picks that colour. */
    static void chooseColor(Window w, String button, Color color) {
        // The answer for the window titled as the button is set up first, because the click opens
        // the chooser.
        TestSite.answer(button, "OK", c -> TestSite.find(c, JColorChooser.class, null).setColor(color));
        TestSite.find(w, JButton.class, button).doClick();
    }

    @Test
    public void addDialogKeepsTheEditsOnOkAndCancelDropsThem() throws Exception {
        AddModule m = new AddModule();
        final List fonts = new ArrayList();
        final int[] previewRgb = new int[1];
        assertTrue(TestSite.drop(m, "Shop", null, w -> {
            ((JTextField) get(w, "firstNameField")).setText("Your name");
            ((JCheckBox) get(w, "notifyCheckBox")).setSelected(false);
            ((JCheckBox) get(w, "captchaCheckBox")).setSelected(false);
            ((JTextField) get(w, "captchaLabelField")).setText("Code");
            ((JCheckBox) get(w, "emailCheckBox")).setSelected(false);
            // The first combo box inside the styles panel selects the style.
            TestSite.find(TestSite.find(w, StylesPanel.class, null), JComboBox.class, null).setSelectedItem("Modern");
            CaptchaPanel captcha = TestSite.find(w, CaptchaPanel.class, null);
            ((JSpinner) control(captcha, "Characters")).setValue(6);
            fonts.addAll(items((JComboBox) control(captcha, "Font")));
            ((JComboBox) control(captcha, "Font")).setSelectedItem("beta");
            chooseColor(w, "Background...", Color.RED);
            // The preview shows the white of its sample in the background colour.
            Icon preview = ((JLabel) captcha.getComponent(captcha.getComponentCount() - 1)).getIcon();
            BufferedImage shown = new BufferedImage(preview.getIconWidth(), preview.getIconHeight(), BufferedImage.TYPE_INT_RGB);
            preview.paintIcon(null, shown.getGraphics(), 0, 0);
            previewRgb[0] = shown.getRGB(0, 0);
        }));
        assertEquals(Color.RED.getRGB(), previewRgb[0]);
        // The font folders, and the settings' own font though it has no folder.
        assertEquals(Arrays.asList("alpha", "beta", "zebra"), fonts);
        AddBean bean = (AddBean) field(m, "settings");
        ComponentSettings cs = (ComponentSettings) field(m, "captchaSettings");
        assertEquals("Your name", bean.firstNameLabel);
        assertEquals(false, bean.notify);
        assertEquals(false, bean.showCaptcha);
        assertEquals("Code", bean.captchaLabel);
        // The email option lives in the general settings bean that findSettings returns, not in
        // the add bean.
        assertEquals(false, ((TestimonialsSettingsBean) m.findSettings()).email);
        assertEquals("Modern", bean.styleOption);
        // Choosing a style stores the absolute path of its stylesheet.
        assertEquals(new File("src/main/component/styles/add/modern.css").getAbsoluteFile(), bean.stylesheet);
        assertEquals(6, cs.charCount);
        assertEquals("beta", cs.font);
        // The colours are background then foreground: the chosen red and the unchanged black.
        assertEquals(Arrays.asList(Color.RED, Color.BLACK), Arrays.asList(cs.colors));

        // Opened again: its stylesheet selects its style; Cancel drops the edits.
        final String[] style = new String[1];
        // Reads the style the reopened dialog shows, then changes three things that Cancel must
        // drop.
        TestSite.answer("Cancel", w -> {
            style[0] = TestSite.find(w, StylesPanel.class, null).getSelectedStyle();
            ((JSpinner) control(w, "Characters")).setValue(9);
            ((JTextField) get(w, "firstNameField")).setText("Other");
            chooseColor(w, "Foreground...", Color.BLUE);
        });
        m.onCustomEdit();
        assertEquals("Modern", style[0]);
        // The same bean and captcha objects remain, with their values from the first OK.
        assertSame(bean, field(m, "settings"));
        assertEquals("Your name", bean.firstNameLabel);
        assertSame(cs, field(m, "captchaSettings"));
        assertEquals(6, cs.charCount);
        assertEquals(Arrays.asList(Color.RED, Color.BLACK), Arrays.asList(cs.colors));
    }

    @Test
    public void captchaFontComesFromTheBundle() {
        // The bundle testimonials2.CaptchaFont supplies the font alpha.
        assertEquals("alpha", CaptchaSettingsFactory.createCaptchaSettings(new MessageBundle("testimonials2.CaptchaFont")).font);
    }

    @Test
    public void okCancelDialogsHoldTheirButtons() throws Exception {
        Resources.messages = new AddModule().getPropertyLookup();
        // A plain OkCancelDialog and a TestimonialsDialog are both built, and each must contain
        // its own OK and Cancel buttons.
        for (OkCancelDialog d : new OkCancelDialog[] {new OkCancelDialog(new JFrame(), "t"), new TestimonialsDialog(new JFrame(), "t")}) {
            d.initComponents();
            assertTrue(SwingUtilities.isDescendingFrom(d.okButton, d) && SwingUtilities.isDescendingFrom(d.cancelButton, d));
            d.dispose();
        }
    }

    @Test
    public void withoutAStylesFileTheDialogsOfferTheSiteStyle() throws Exception {
        // The code base is an empty temporary folder, so no styles file is found.
        TestSite.newSite("codeBase", Files.createTempDirectory("code").toString());
        AddModule add = new AddModule();
        assertTrue(TestSite.drop(add, "Shop", null, w -> {}));
        // Without a styles file, the site style is what each dialog selects.
        assertEquals("SiteStyle", ((AddBean) field(add, "settings")).styleOption);
        ViewModule view = new ViewModule();
        assertTrue(TestSite.drop(view, null, null, w -> {}));
        assertEquals("SiteStyle", ((ViewBean) field(view, "viewBean")).styleOption);
    }

    @Test
    public void viewDialogLinksAPageOfTheSiteTree() throws Exception {
        ViewModule m = new ViewModule();
        final List offered = new ArrayList();
        assertTrue(TestSite.drop(m, "Shop", null, w -> {
            JComboBox link = (JComboBox) get(w, "linkPageCombo");
            offered.addAll(items(link));
            // Index 3 is "Add a testimonial".
            link.setSelectedIndex(3);
            TestSite.find(w, JSpinner.class, null).setValue(7);
            TestSite.find(TestSite.find(w, StylesPanel.class, null), JComboBox.class, null).setSelectedItem("Classic");
        }));
        assertEquals(Arrays.asList("Home", "About us", "Testimonials", "Add a testimonial", "Admin"), offered);
        ViewBean bean = (ViewBean) field(m, "viewBean");
        // The bean keeps the position of the fourth site page, not its label.
        assertEquals(((SitePage) ((List) field(m, "sitePages")).get(3)).position, bean.linkPagePosition);
        assertEquals(7, bean.itemCount);
        assertEquals("Classic", bean.styleOption);
        // A chosen view style stores the absolute path of its view stylesheet.
        assertEquals(new File("src/main/component/styles/view/classic.css").getAbsoluteFile(), bean.stylesheet);

        // The site style has no stylesheet.
        TestSite.answer("OK", w -> TestSite.find(w, StylesPanel.class, null).setSelectedStyle("SiteStyle"));
        m.onCustomEdit();
        // Choosing the site style clears the stylesheet to null.
        assertEquals(null, ((ViewBean) field(m, "viewBean")).stylesheet);
    }

    @Test
    public void adminDialogRefusesAnEmptyPassword() throws Exception {
        AdminModule m = new AdminModule();
        // OK with an empty password prints the warning and keeps the dialog open; the answer set
        // up inside the callback then types "secret" and presses OK.
        String err = TestSite.stderrOf(() -> assertTrue(TestSite.drop(m, "Shop", null, w -> {
            ((JTextField) get(w, "passwordField")).setText("");
            // Started before the OK, it runs after it: it finds the dialog only if it stayed open.
            TestSite.answer("OK", v -> ((JTextField) get(v, "passwordField")).setText("secret"));
        })));
        assertTrue(err.contains(m.getPropertyLookup().getString("testimonials.password.warnig")));
        // The password stored is the one from the second OK.
        assertEquals("secret", ((AdminBean) field(m, "settings")).password);
    }
}
