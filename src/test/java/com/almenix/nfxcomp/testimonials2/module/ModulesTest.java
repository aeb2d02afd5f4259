/*
 * Checks how the add, view and admin modules answer the host's install, drop and paste calls. Each
 * test starts on a fresh site, and expected warnings are read from the module bundle, so the
 * checks follow any change to the message text. Warnings are caught from stderr, and the page
 * count comes from the host's list of placed components. One module is made current and registered
 * in the host layout by hand to stand for a component already on the page. The last test pastes a
 * serialized copy onto a second page.
 */
package com.almenix.nfxcomp.testimonials2.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.ComponentInfo;
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DPage;
import com.almenix.nfc.api.DRect;
import com.almenix.nfc.api.FusionAttributes;
import com.almenix.nfc.api.NFXPort;
import com.almenix.nfc.api.Site;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import testimonials2.MessageBundle;
import testimonials2.ScriptedPageComponent;
import testimonials2.TestSite;

/** Install, drop and paste as the host calls them. */
public class ModulesTest {

    /**
     * Bundle of an AddModule; every warning the tests look for in stderr is one of its strings.
     */
    private MessageBundle messages;

    @Before
    public void site() throws Exception {
        // A new site before each test keeps components placed by an earlier test off the current
        // page.
        TestSite.newSite();
        messages = new AddModule().getPropertyLookup();
    }

    private static int placed() {
        // Counts what the host reports as placed with the page-view attribute; 0 after a refused
        // drop, 1 with a single component.
        return new ComponentInfo().getPlacedComponents(FusionAttributes.PAGE_VIEW_COMPONENT, new DNode()).length;
    }

    /** The host's side of a component already on the current page. */
    private static void alreadyPlaced(ScriptedPageComponent c) {
        NFXPort.setCurComponent(c);
        // Only the host's layout is touched here and no module drop runs, so nothing is printed
        // and no dialog opens.
        new DLayout().AddObject(new DDrawPicture());
    }

    @Test
    public void installGivesTheNameAndReadsThePageExtension() throws Exception {
        // Set before install, so the extension the module holds afterwards can only have come from
        // the page.
        new DPage().setExtension("php");
        ViewModule view = new ViewModule();
        // onInstall returns the module's name.
        assertEquals(view.getName(), view.onInstall(new DAssetManager(), "view"));
        assertEquals("php", view.extension);
    }

    @Test
    public void dropIsRefusedWithoutASerial() throws Exception {
        AddModule add = new AddModule();
        // The module is made current, as the host would before dropping it.
        NFXPort.setCurComponent(add);
        DLayout layout = new DLayout();
        // The fresh site has no serial, so the drop prints the serial warning instead of placing
        // anything.
        String err = TestSite.stderrOf(() -> add.onDrop(layout, new DRect(), 1));
        assertTrue(err.contains(messages.getString("warning.serial")));
        assertEquals(0, placed());
        // The refused drop adds nothing to the layout it was given.
        assertTrue(layout.getObjects().isEmpty());
    }

    /** Each module names the one already on the page, on drop and on paste. */
    @Test
    public void oneTestimonialsComponentAPage() throws Exception {
        // With an admin on the page, each module prints its own pairing: add on admin, view on
        // admin, and the one-instance warning for a second admin.
        alreadyPlaced(new AdminModule());
        final AddModule add = new AddModule();
        String err = TestSite.stderrOf(() -> add.onDrop(new DLayout(), new DRect(), 1));
        assertTrue(err.contains(messages.getString("label.warning.add.admin")));
        final ViewModule view = new ViewModule();
        err = TestSite.stderrOf(() -> assertFalse(view.onPaste()));
        assertTrue(err.contains(messages.getString("label.warning.view.admin")));
        final AdminModule admin = new AdminModule();
        err = TestSite.stderrOf(() -> assertFalse(admin.onPaste()));
        assertTrue(err.contains(messages.getString("testimonials.oneinstance.warnig")));
        // None of the refused drops or pastes added a component; only the first one placed is
        // counted.
        assertEquals(1, placed());

        TestSite.newSite();
        // A second site, this time with a view already placed, for the warnings naming the view.
        alreadyPlaced(new ViewModule());
        err = TestSite.stderrOf(() -> assertFalse(new AdminModule().onPaste()));
        assertTrue(err.contains(messages.getString("label.warning.admin.view")));
        err = TestSite.stderrOf(() -> assertFalse(new AddModule().onPaste()));
        assertTrue(err.contains(messages.getString("label.warning.add.view")));
    }

    /** A copy of a placed component pasted on another page: a new id, the language's extension. */
    @Test
    public void pasteGivesANewIdAndTheExtension() throws Exception {
        AdminModule admin = new AdminModule();
        // The admin dialog's text field gets the password "pw" so the drop can finish.
        assertTrue(TestSite.drop(admin, "Shop", null, w -> TestSite.find(w, JTextField.class, null).setText("pw")));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(admin);
        // A Java serialization round trip gives a separate object that starts from the original's
        // serialized state.
        AdminModule copy = (AdminModule) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        Site.get().open("about");
        // The second page is set to "html", so a "php" read back afterwards can only come from the
        // paste.
        new DPage().setExtension("html");
        Thread.sleep(2);
        assertTrue(copy.onPaste());
        assertFalse(admin.uniqueId.equals(copy.uniqueId));
        // The paste sets the page to the scripting language's extension.
        assertEquals("php", new DPage().getExtension());
    }
}
