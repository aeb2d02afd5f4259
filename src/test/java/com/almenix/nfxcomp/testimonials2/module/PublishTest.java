/*
 * Checks what each module writes when the host publishes it after a drop. This includes the HTML
 * before and after its drawn picture, the settings script beside its settings file, the assets it
 * registers with the site and, for the add module, a copied stylesheet and head link. Dialog
 * answers set up through TestSite pick styles, fonts and pages before onCustomEdit reopens a
 * module's dialog. The text before always ends with an opening HTML comment and the text after
 * starts with its close, so what sits between them is commented out in the page.
 */
package com.almenix.nfxcomp.testimonials2.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.Site;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import testimonials2.ProfileUtils;
import testimonials2.ScriptedPageComponent;
import testimonials2.TestSite;

/** What each module writes when the host publishes the page it was dropped on. */
public class PublishTest {

    @Before
    public void site() throws Exception {
        // A fresh site per test keeps assets, pages and files from earlier tests out of the
        // checks.
        TestSite.newSite();
    }

    static String html(ScriptedPageComponent c, boolean before) {
        // The drawn object is read as a DDrawPicture; before picks the text written ahead of it,
        // otherwise the text after it.
        DDrawPicture pic = (DDrawPicture) c.drawObj;
        return before ? pic.getHTMLBefore() : pic.getHTMLAfter();
    }

    static String scriptFile(ScriptedPageComponent c) throws Exception {
        // The script sits at the settings file's absolute path plus ".php" and is read whole with
        // the platform charset.
        return new String(Files.readAllBytes(new File(c.getSettingsFile().getAbsolutePath() + ".php").toPath()));
    }

    static boolean registered(String nameEnd, String type) {
        // Each asset is an Object array with its name at [0] and its type at [1]; null entries are
        // skipped. Names match by suffix, so registered("charMap-zebra.png", "CGI") ignores the
        // folder part.
        for (Object e : Site.get().assets()) {
            Object[] asset = (Object[]) e;
            if (asset != null && ((String) asset[0]).endsWith(nameEnd) && asset[1].equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** Selects the item shown as text in the first combo box under c that offers it. */
    static boolean select(Container c, String text) {
        // Depth first: each child is tried as a combo box and then searched inside, so the first
        // match in component order wins. Items compare by String.valueOf, so non-string items
        // match on their text.
        for (Component child : c.getComponents()) {
            if (child instanceof JComboBox) {
                JComboBox box = (JComboBox) child;
                for (int i = 0; i < box.getItemCount(); i++) {
                    if (text.equals(String.valueOf(box.getItemAt(i)))) {
                        box.setSelectedIndex(i);
                        return true;
                    }
                }
            }
            if (child instanceof Container && select((Container) child, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addWritesTheFormTheCaptchaAndItsStyle() throws Exception {
        AddModule add = new AddModule();
        assertTrue(TestSite.drop(add, "Shop", null, null));
        // Publishing fills the HTML, the settings script and any stylesheet that the following
        // lines read.
        add.onPublish(new DAssetManager(), 0);
        String id = add.uniqueId;
        String before = html(add, true);
        // The wrapper's id is "testimonials" followed by the module's uniqueId.
        assertTrue(before.startsWith("<div class=\"testimonials-add\" id=\"testimonials" + id + "\">\r\n"));
        assertTrue(before.contains("var captcha" + id + " = {chars: 4, inner: 0, background: \"#ffffff\", "
                + "foreground: \"#000000\", top: 10, bottom: 10, left: 5, right: 5, font: \"zebra\"};"));
        assertTrue(before.endsWith("\r\n<!-- "));
        String after = html(add, false);
        assertTrue(after, after.startsWith(" -->\r\n<form"));
        assertTrue(after.contains(" action='./scripts/testimonials.php?action=add'"));
        assertTrue(after.contains(" name='testimonialsForm" + id + "'"));
        assertTrue(after.contains(" method='POST'"));
        // The hidden field names the settings file by storageKey, not by uniqueId.
        assertTrue(after.contains("<input type=\"hidden\" name=\"settings\" value=\"testimonials" + add.storageKey + ".xml.php\">"));
        assertTrue(after.endsWith("</form>\r\n</div>"));
        assertEquals("<?php session_start(); ?>", add.layout.getHTMLAtTopOfFile());
        String settings = scriptFile(add);
        // PHP stops at exit, so a request for the script returns none of the settings after it.
        assertTrue(settings.startsWith("<?php exit; ?>"));
        assertTrue(settings.contains("<notify>true</notify>"));
        assertTrue(settings.contains("<captchaAlignment>horizontally</captchaAlignment>"));
        assertTrue(settings.contains("<scriptVersion isGeneralSetting=\"true\">PHP</scriptVersion>"));
        assertTrue(settings.contains("<style>Testimonials</style>"));
        File css = new File(ProfileUtils.getProfilePath(null, add.getPropertyLookup()), "tsStyle" + id + ".css");
        assertFalse(css.exists());
        // Before any style is chosen, no stylesheet is written and nothing is added between the
        // head tags.
        assertEquals("", add.layout.getBetweenHeadTagsHTML());

        // The answer is set up before onCustomEdit opens the dialog; it selects "Classic" and
        // presses OK.
        TestSite.answer("OK", w -> select(w, "Classic"));
        add.onCustomEdit();
        add.onPublish(new DAssetManager(), 0);
        // The published stylesheet is a byte-for-byte copy of the classic add style.
        assertEquals(new String(Files.readAllBytes(new File("src/main/component/styles/add/classic.css").toPath())),
                new String(Files.readAllBytes(css.toPath())));
        assertTrue(registered(css.getName(), "SubDir"));
        // The stylesheet is registered as a SubDir asset and linked from ./scripts/ under the same
        // name.
        assertEquals("<link rel=\"stylesheet\" type=\"text/css\" href=\"./scripts/" + css.getName() + "\">",
                add.layout.getBetweenHeadTagsHTML());
        // Once a style file is written, the settings name it as "tsStyle" instead of
        // "Testimonials".
        assertTrue(scriptFile(add).contains("<style>tsStyle</style>"));
    }

    /** The captcha's char maps are those of its font: another font's are dropped for the new ones. */
    @Test
    public void captchaCharMapsFollowTheFont() throws Exception {
        // newSite returns the site folder; the captcha fonts live under its components folder.
        File captcha = new File(TestSite.newSite(), "components/AlmeNix/Common/resources/captcha");
        for (String font : new String[] {"zebra", "hobo"}) {
            new File(captcha, font + "/charsmap").mkdirs();
            // Empty files are enough, as only their names are checked.
            new File(captcha, font + "/charsmap/charMap-" + font + ".png").createNewFile();
        }
        AddModule add = new AddModule();
        assertTrue(TestSite.drop(add, "Shop", null, null));
        // The drop registers only the char map of the default font zebra.
        assertTrue(registered("charMap-zebra.png", "CGI"));
        assertFalse(registered("charMap-hobo.png", "CGI"));
        TestSite.answer("OK", w -> assertTrue(select(w, "hobo")));
        add.onCustomEdit();
        // After hobo is picked, its map is registered and zebra's is gone.
        assertTrue(registered("charMap-hobo.png", "CGI"));
        assertFalse(registered("charMap-zebra.png", "CGI"));
    }

    @Test
    public void adminWritesThePasswordTemplateOfTheLanguage() throws Exception {
        AdminModule admin = new AdminModule();
        // The single text field of the admin dialog takes the password.
        assertTrue(TestSite.drop(admin, "Shop", null, w -> TestSite.find(w, JTextField.class, null).setText("s3cret")));
        admin.onPublish(new DAssetManager(), 0);
        // The password is written as is into a PHP assignment, followed by the opening HTML
        // comment.
        assertEquals("<?php $adminPassword = 's3cret'; ?>\r\n<!-- ", html(admin, true));
        assertTrue(html(admin, false).startsWith(" -->\r\n"));
        String settings = scriptFile(admin);
        // The XML declaration follows the exit line directly, with no line break.
        assertTrue(settings.startsWith("<?php exit; ?><?xml"));
        assertTrue(settings.contains("<Component id=\"" + admin.uniqueId + "\" name=\"TestimonialsAdmin\">"));
        assertTrue(settings.endsWith("</Components>"));
    }

    /** The add link is the page chosen in the dialog, or the home page once that page is gone. */
    @Test
    public void viewLinksToTheChosenPage() throws Exception {
        ViewModule view = new ViewModule();
        assertTrue(TestSite.drop(view, "Shop", null, w -> {
            // The chosen page's label is "Add a testimonial"; the spinner sets the number of items
            // to 3.
            select(w, "Add a testimonial");
            TestSite.find(w, JSpinner.class, null).setValue(Integer.valueOf(3));
        }));
        view.onPublish(new DAssetManager(), 0);
        String settings = scriptFile(view);
        // The link is the chosen page's path in the site tree with the language's extension.
        assertTrue(settings, settings.contains("<addlink>testimonials/addtestimonial.php</addlink>"));
        assertTrue(settings.contains("<itemnsnumber>3</itemnsnumber>"));
        assertTrue(settings.contains("<style>Testimonials</style>"));
        // Publishing the view also registers the spacer image.
        assertTrue(registered("scripts/res/images/spacer.gif", "Image"));

        // The page list now holds four names and no longer the chosen page.
        Site.get().set("pages", "home,about,testimonials,admin");
        view.onPublish(new DAssetManager(), 0);
        assertTrue(scriptFile(view).contains("<addlink>home.php</addlink>"));
    }
}
