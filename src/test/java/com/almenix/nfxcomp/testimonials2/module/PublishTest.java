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

import testimonials2.ScriptedPageComponent;
import testimonials2.TestSite;

/** What each module writes when the host publishes the page it was dropped on. */
public class PublishTest {

    @Before
    public void site() throws Exception {
        TestSite.newSite();
    }

    static String html(ScriptedPageComponent c, boolean before) {
        DDrawPicture pic = (DDrawPicture) c.drawObj;
        return before ? pic.getHTMLBefore() : pic.getHTMLAfter();
    }

    static String scriptFile(ScriptedPageComponent c) throws Exception {
        return new String(Files.readAllBytes(new File(c.getSettingsFile().getAbsolutePath() + ".php").toPath()));
    }

    static boolean registered(String nameEnd, String type) {
        for (Object e : Site.get().assets()) {
            Object[] asset = (Object[]) e;
            if (asset != null && ((String) asset[0]).endsWith(nameEnd) && asset[1].equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** The first combo box under c whose items are of that type. */
    static JComboBox comboOf(Container c, Class type) {
        for (Component child : c.getComponents()) {
            if (child instanceof JComboBox && type.isInstance(((JComboBox) child).getItemAt(0))) {
                return (JComboBox) child;
            }
            JComboBox found = child instanceof Container ? comboOf((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void adminWritesThePasswordTemplateOfTheLanguage() throws Exception {
        AdminModule admin = new AdminModule();
        assertTrue(TestSite.drop(admin, "Shop", null, w -> TestSite.find(w, JTextField.class, null).setText("s3cret")));
        admin.onPublish(new DAssetManager(), 0);
        assertEquals("<?php $adminPassword = 's3cret'; ?>\r\n<!-- ", html(admin, true));
        assertTrue(html(admin, false).startsWith(" -->\r\n"));
        String settings = scriptFile(admin);
        assertTrue(settings.startsWith("<?php exit; ?><?xml"));
        assertTrue(settings.contains("<Component id=\"" + admin.uniqueId + "\" name=\"TestimonialsAdmin\">"));
        assertTrue(settings.endsWith("</Components>"));
    }

    /** The add link is the page chosen in the dialog, or the home page once that page is gone. */
    @Test
    public void viewLinksToTheChosenPage() throws Exception {
        ViewModule view = new ViewModule();
        assertTrue(TestSite.drop(view, "Shop", null, w -> {
            comboOf(w, SitePage.class).setSelectedIndex(3);
            TestSite.find(w, JSpinner.class, null).setValue(Integer.valueOf(3));
        }));
        view.onPublish(new DAssetManager(), 0);
        String settings = scriptFile(view);
        assertTrue(settings, settings.contains("<addlink>testimonials/addtestimonial.php</addlink>"));
        assertTrue(settings.contains("<itemnsnumber>3</itemnsnumber>"));
        assertTrue(settings.contains("<style>Testimonials</style>"));
        assertTrue(registered("scripts/res/images/spacer.gif", "Image"));

        Site.get().set("pages", "home,about,testimonials,admin");
        view.onPublish(new DAssetManager(), 0);
        assertTrue(scriptFile(view).contains("<addlink>home.php</addlink>"));
    }
}
