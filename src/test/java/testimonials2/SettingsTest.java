/*
 * Drives AdminModule through drops, dialogs and serialization on a throwaway site, then checks the
 * shared GeneralSettings left in BeanStore and on disk. setUp gives each test a fresh code folder
 * and site. drop goes through TestSite, which answers the module's dialog from another thread and
 * then runs the private editSettings behind the serial check. Dialogs shown by onCustomEdit or
 * PropertyListener are answered by TestSite.answer calls made just before, so every answer is
 * registered ahead of the call that opens its dialog. Sharing is checked through refCount, the
 * settings' listeners, and the same live object being returned to each module.
 */
package testimonials2;

import static org.junit.Assert.*;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.Site;
import com.almenix.nfxcomp.testimonials2.module.AdminModule;
import com.almenix.nfxcomp.testimonials2.ui.AdminDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Settings chosen on a drop (behind the serial check), kept in BeanStore, edited from the
 * inspector, shared, saved as profiles, removed, written and read back.
 */
public class SettingsTest {
    /**
     * Prefix under which BeanStore keeps these settings; the same name is the profiles subfolder
     * checked when nothing may be stored.
     */
    static final String BASE = "com.almenix.nfxcomp.testimonials";
    /**
     * Dialog titles that TestSite.answer matches to pick which modal window to answer.
     */
    static final String ADMIN = "Testimonials: admin", SAVE = "Save profile";
    File site, phpScript;

    @Before
    public void setUp() throws Exception {
        // The empty PHP script under the temporary code base is the file whose asset a module
        // should hold until the script language changes.
        File code = Files.createTempDirectory("code").toFile();
        phpScript = new File(code, "scripts/PHP/testimonials.php");
        phpScript.getParentFile().mkdirs();
        phpScript.createNewFile();
        site = TestSite.newSite("codeBase", code.getPath());
    }

    /** Drops an admin module: new settings with a label (from a profile, or defaults when null), or with label null the first stored ones. */
    static AdminModule drop(String label, String profile) throws Exception {
        AdminModule c = new AdminModule();
        // The edit step puts "secret" in the settings dialog's first text field before OK, and the
        // drop must report the component as placed.
        assertTrue(TestSite.drop(c, label, profile, w -> TestSite.find(w, JTextField.class, null).setText("secret")));
        return c;
    }

    /**
     * Lists the property change listeners on the settings, used to prove that a module is
     * registered on the object it shares.
     */
    static List listeners(GeneralSettings s) {
        return Arrays.asList(s.getChangeSupport().getPropertyChangeListeners());
    }

    @Test
    public void dropStoresNewSettingsFromTheDefaults() throws Exception {
        AdminModule c = drop("Shop", null);
        GeneralSettings live = c.findSettings();
        assertEquals("Shop", live.label);
        assertEquals("localhost", live.emailServer);
        // refCount counts the modules that use these settings; one drop gives 1, both live and in
        // the stored copy.
        assertEquals(1, live.refCount);
        assertTrue(listeners(live).contains(c));
        GeneralSettings stored = (GeneralSettings) BeanStore.load(BASE, c.storageKey);
        assertEquals("Shop", stored.label);
        assertEquals(1, stored.refCount);
        assertTrue(Site.get().placedOn(Site.get().currentPage()).contains(c));
    }

    @Test
    public void existingSettingsAreSharedAndCancelStoresNothing() throws Exception {
        AdminModule c = new AdminModule();
        // Cancel on the module's own dialog, titled with its name, makes editSettings answer
        // false, so nothing is stored, placed or written.
        TestSite.answer(c.getName(), "Cancel", null);
        assertFalse(TestSite.dropBehindCheck(c));
        assertNull(c.storageKey);
        assertNull(c.findSettings());
        // File.list gives null for a folder that does not exist, so no profile folder was created.
        assertNull(new File(site, "profiles/" + BASE).list());
        assertTrue(Site.get().placedOn(Site.get().currentPage()).isEmpty());

        AdminModule c1 = drop("Shop", null);
        drop("Branch", null);
        // A null label picks list index 0, the first stored settings, here "Shop", so c2 joins c1
        // and the stored refCount becomes 2.
        AdminModule c2 = drop(null, null);
        assertEquals(c1.storageKey, c2.storageKey);
        assertSame(c1.findSettings(), c2.findSettings());
        assertEquals("Shop", c2.findSettings().label);
        assertEquals(2, BeanStore.load(BASE, c2.storageKey).refCount);
    }

    @Test
    public void inspectorGivesTheCellTextOrOpensTheDialog() throws Exception {
        AdminModule c = drop("Shop", null);
        // Reason 1 only asks for the cell text; reason 2 opens the admin dialog, here answered
        // with Cancel, and returns "".
        assertEquals("Show dialog...", c.PropertyListener("Settings", "", 1, 0, null));
        final boolean[] opened = {false};
        TestSite.answer(ADMIN, "Cancel", w -> opened[0] = true);
        assertEquals("", c.PropertyListener("Settings", "", 2, 0, null));
        assertTrue(opened[0]);
    }

    @Test
    public void savedProfileSeedsNewSettings() throws Exception {
        AdminModule c = drop("Shop", null);
        final boolean[] emptyRefused = {false};
        // The admin dialog is cancelled, but the profile is written as soon as its own Save dialog
        // is confirmed, so the cancel does not undo it.
        TestSite.answer(ADMIN, "Cancel", w -> {
            ((AdminDialog) w).generalTab.dbPathField.setText("db/shop.db");
            // Registered from inside the edit, so this answer finds only the Save dialog shown
            // after it, not the admin dialog already open.
            TestSite.answer(SAVE, "OK", p -> {
                JTextField name = TestSite.find(p, JTextField.class, null);
                name.setText("?");
                TestSite.find(p, AbstractButton.class, "OK").doClick();
                // After OK with "?" the Save dialog is still showing, so that name was refused.
                emptyRefused[0] = p.isShowing();
                name.setText("my:shop's");
            });
            TestSite.find(w, AbstractButton.class, "Save profile...").doClick();
        });
        c.onCustomEdit();
        assertTrue(emptyRefused[0]);
        // "my:shop's" gives the file name myshop's: the colon is dropped and the apostrophe kept.
        File profile = new File(site, "profiles/Testimonials2/__proto__profile_myshop's.xml");
        assertTrue(new String(Files.readAllBytes(profile.toPath())).contains("db/shop.db"));

        // The new settings take dbPath from the saved profile but keep their own label.
        AdminModule c2 = drop("Branch", "myshop's");
        assertEquals("db/shop.db", c2.findSettings().dbPath);
        assertEquals("Branch", c2.findSettings().label);
    }

    @Test
    public void aClearedDebugFlagIsSavedToo() throws Exception {
        AdminModule c = new AdminModule();
        // createSettings reads the "shop" profile, so the second save must store false over the
        // earlier true instead of leaving it.
        GeneralSettings s = c.createSettings("shop");
        s.publishInDebugMode = true;
        ProfileUtils.saveProfile("shop", c.getPropertyLookup(), s);
        s.publishInDebugMode = false;
        ProfileUtils.saveProfile("shop", c.getPropertyLookup(), s);
        assertFalse(c.createSettings("shop").publishInDebugMode);
    }

    @Test
    public void savingChangedSettingsResyncsEveryUser() throws Exception {
        AdminModule c1 = drop("Shop", null);
        AdminModule c2 = drop(null, null);
        // The ASP script sits beside the PHP folder under scripts in the code base, which is where
        // the modules are expected to look after the change.
        File aspScript = new File(phpScript.getParentFile().getParentFile(), "ASP/testimonials.asp");
        aspScript.getParentFile().mkdirs();
        aspScript.createNewFile();
        // The site's language changes in the host; saving the settings re-syncs both users.
        Site.get().set("serverScriptLanguage", "5");
        TestSite.answer(ADMIN, "OK", w -> {
            TestSite.find(w, JTextField.class, null).setText("secret");
            ((AdminDialog) w).generalTab.dbPathField.setText("db/other.db");
        });
        // Saving from c1 updates the shared object, so c2 sees the new dbPath without being
        // edited.
        c1.onCustomEdit();
        assertEquals("db/other.db", c2.findSettings().dbPath);
        for (AdminModule c : new AdminModule[] {c1, c2}) {
            // Canonical forms are compared, so different spellings of the same temporary path
            // still match.
            assertEquals(aspScript.getParentFile().getCanonicalFile(), new File(c.lastScriptPath).getCanonicalFile());
            List names = new ArrayList();
            for (Object id : c.assetIds) {
                names.add(new DAssetManager().GetAssetName((Integer) id));
            }
            // Each module's assets now name the ASP script and no longer the PHP one.
            assertTrue(names.contains(aspScript.getCanonicalPath()));
            assertFalse(names.contains(phpScript.getCanonicalPath()));
        }
    }

    @Test
    public void removeDropsFileReferenceAndAssets() throws Exception {
        AdminModule c = drop("Shop", null);
        drop(null, null);
        c.publishScriptFile();
        assertTrue(c.getSettingsFile().exists());
        // Copied first, because onFinalize sets assetIds to null.
        List ids = new ArrayList(c.assetIds);
        c.onFinalize();
        assertFalse(c.getSettingsFile().exists());
        // Removing one of two users lowers refCount from 2 to 1, live and stored; the other user
        // keeps the settings.
        assertEquals(1, c.findSettings().refCount);
        assertEquals(1, BeanStore.load(BASE, c.storageKey).refCount);
        assertNull(c.assetIds);
        for (Object id : ids) {
            // The host's asset table gives "" for an id whose asset was removed.
            assertEquals("", new DAssetManager().GetAssetName((Integer) id));
        }
    }

    @Test
    public void reopenedComponentFindsItsSettings() throws Exception {
        AdminModule c = drop("Shop", null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(c);
        byte[] stream = bytes.toByteArray();
        // A new run: no live beans, only what is on disk.
        Field beans = BeanStore.class.getDeclaredField("beans");
        beans.setAccessible(true);
        ((Map) beans.get(null)).clear();

        AdminModule back = read(stream);
        GeneralSettings s = back.findSettings();
        assertEquals("Shop", s.label);
        // Reading a module back does not count it as a new user: refCount stays 1.
        assertEquals(1, s.refCount);
        assertTrue(listeners(s).contains(back));
        assertEquals(c.lastScriptPath, back.lastScriptPath);
        assertFalse(back.orphanAssetsPending);

        // The same stream as version 2 of the component classes: the same fields, older defaults.
        for (int i = 0; i + 4 < stream.length; i++) {
            // 0x77 is TC_BLOCKDATA in the Java serialization protocol and 2 is its length, so the
            // following bytes 0 3 hold the value 3; each such block is rewritten to 2, the older
            // version.
            if (stream[i] == 0x77 && stream[i + 1] == 2 && stream[i + 2] == 0 && stream[i + 3] == 3) {
                stream[i + 3] = 2;
            }
        }
        AdminModule old = read(stream);
        assertNull(old.lastScriptPath);
        assertTrue(old.orphanAssetsPending);
        // The settings loaded for the first read are the very object found again for the
        // old-version read.
        assertSame(s, old.findSettings());
    }

    /**
     * Reads a module back from a serialized stream, as a new run would.
     */
    static AdminModule read(byte[] stream) throws Exception {
        return (AdminModule) new ObjectInputStream(new ByteArrayInputStream(stream)).readObject();
    }
}
