/*
 * Drives the database wizard that the general settings panel opens, against a site whose remote
 * profile serves a local folder. Each test calls open first, which sets the four fields and waits
 * until the wizard shows. Presses are made on the event thread through button labels from the
 * bundle. Connecting fills a folder tree and creating writes an empty database file with rw-rw-rw-
 * permissions. On success the wizard writes a relative path to both the panel field and the
 * settings bean. Tests that leave the wizard open cancel it at the end.
 */
package testimonials2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testimonials2.ModuleDialogsTest.get;

import com.almenix.io.Plugin;
import com.almenix.io.PluginException;
import com.almenix.nfxcomp.testimonials2.beans.TestimonialsSettingsBean;
import com.almenix.nfxcomp.testimonials2.module.AdminModule;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class GenerationWizardTest {
    /**
     * The folder the remote profile serves; set by open.
     */
    private File remote;
    /**
     * The general settings bean the panel loaded; the wizard's chosen path ends up in its dbPath.
     */
    private GeneralSettings settings;
    private GeneralSettingsPanel panel;
    /**
     * The showing wizard, found by polling the open windows.
     */
    private GenerationWizard wizard;

    /** A site whose remote profile serves the folder "remote" (made when dirs is not null), then the wizard from the general tab's button. */
    private void open(String... dirs) throws Exception {
        remote = new File(TestSite.newSite(), "remote");
        // The extra pass at i == dirs.length makes remote itself: open("www/data") makes
        // remote/www/data and then remote, and open() makes only remote. A null array makes
        // nothing, so remote is missing.
        for (int i = 0; dirs != null && i <= dirs.length; i++) {
            new File(remote, i < dirs.length ? dirs[i] : "").mkdirs();
        }
        Resources.messages = new AdminModule().getPropertyLookup();
        settings = new TestimonialsSettingsBean(Resources.messages, null);
        // The dialog and panel are built on the event thread, and the panel's fields are filled
        // from settings.
        SwingUtilities.invokeAndWait(() -> {
            // A shown settings dialog has its font, which the wizard's fonts start from.
            JDialog parent = new JDialog();
            parent.pack();
            panel = new GeneralSettingsPanel(parent);
            panel.loadSettings(settings);
        });
        // The click is queued rather than waited for, so this thread can go on to poll for the
        // wizard window it shows.
        SwingUtilities.invokeLater(TestSite.find(panel, JButton.class, msg("generalsettings.button.dbwizard"))::doClick);
        // Polls every 50 ms with no time limit until a showing GenerationWizard turns up; a wizard
        // that never shows blocks the test.
        while (wizard == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof GenerationWizard && w.isShowing()) {
                    wizard = (GenerationWizard) w;
                }
            }
        }
    }

    private static String msg(String key) {
        return Resources.messages.getString(key);
    }

    /** Presses the wizard's button of that label; what DMessageBox printed meanwhile. */
    private String press(String key) throws Exception {
        // Whatever is printed to stderr while the click runs is returned, for the checks on
        // success and error messages.
        return TestSite.stderrOf(() -> SwingUtilities.invokeAndWait(() -> TestSite.find(wizard, JButton.class, msg(key)).doClick()));
    }

    /** The tree node down these folder names from the root "/", or null. */
    private TreePath node(String... names) {
        // Starts from the root of the wizard's private folder tree, read by reflection.
        TreeNode n = (TreeNode) ((FileTree) get(wizard, "folderTree")).getModel().getRoot();
        TreePath path = new TreePath(n);
        for (String name : names) {
            TreeNode found = null;
            // Every child is scanned and the last whose text equals the name is kept, so
            // node("www", "data") goes root, then www, then data. A missing name gives null.
            for (int i = 0; i < n.getChildCount(); i++) {
                found = n.getChildAt(i).toString().equals(name) ? n.getChildAt(i) : found;
            }
            if (found == null) {
                return null;
            }
            path = path.pathByAddingChild(n = found);
        }
        return path;
    }

    private void select(String... names) throws Exception {
        // A null path from node, for a missing folder, is passed on as is.
        SwingUtilities.invokeAndWait(() -> ((FileTree) get(wizard, "folderTree")).setSelectionPath(node(names)));
    }

    private static String perms(File f) throws Exception {
        // Permissions in the rwx form, such as "rw-rw-rw-"; this needs a POSIX file system.
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
    }

    @Test
    public void createsTheEmptyDatabaseInTheChosenFolder() throws Exception {
        open("www/data");
        press("generationwizard.button.connect");
        select("www", "data");
        SwingUtilities.invokeAndWait(() -> {
            JTextField f = (JTextField) get(wizard, "fileNameField");
            f.setText("my.db");
            // setText sends no key events, so each key listener is handed a release of 'b' to
            // react as if the name had been typed.
            for (KeyListener l : f.getKeyListeners()) {
                l.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_B, 'b'));
            }
        });
        assertTrue(press("generationwizard.button.createdb").contains(msg("generationwizard.messages.succes")));
        File db = new File(remote, "www/data/my.db");
        // The new database file is empty.
        assertEquals(0, db.length());
        assertEquals("rw-rw-rw-", perms(db));
        assertEquals("../data/my.db", panel.dbPathField.getText());
        // The panel field and the bean get the same relative path, and the wizard closes on
        // success.
        assertEquals("../data/my.db", settings.dbPath);
        assertFalse(wizard.isShowing());
    }

    @Test
    public void anExistingFileOnlyGetsItsPermissions() throws Exception {
        open("www/data");
        File db = new File(remote, "www/data/testimonials.db");
        Files.write(db.toPath(), "kept".getBytes());
        Files.setPosixFilePermissions(db.toPath(), PosixFilePermissions.fromString("rw-------"));
        press("generationwizard.button.connect");
        select("www", "data");
        String err = press("generationwizard.button.createdb");
        // The message's first %s is filled with the existing file's name.
        assertTrue(err, err.contains(msg("generationwizard.messages.err_exists").replaceFirst("%s", "testimonials.db")));
        assertEquals("kept", new String(Files.readAllBytes(db.toPath())));
        // The existing file keeps its content but gets its permissions widened.
        assertEquals("rw-rw-rw-", perms(db));
        // dbPath keeps the bean's starting value, as this creation did not succeed.
        assertEquals("../db/testimonials.db", settings.dbPath);
        assertTrue(wizard.isShowing());
        // Cancel closes this wizard, so the next open cannot pick up a window that is still
        // showing.
        press("generationwizard.button.cancel");
    }

    @Test
    public void autoGenerateMakesTwoRandomFoldersAndTheBaseFolder() throws Exception {
        // Only the empty remote folder exists, and connecting makes www in it.
        open();
        press("generationwizard.button.connect");
        File www = new File(remote, "www");
        assertTrue(www.isDirectory());
        select("www");
        press("generationwizard.button.autogenerate");
        File[] outer = www.listFiles();
        assertEquals(1, outer.length);
        File[] inner = outer[0].listFiles();
        assertEquals(1, inner.length);
        // Both generated folder names are six letters or digits.
        assertTrue(outer[0].getName().matches("[0-9A-Za-z]{6}") && inner[0].getName().matches("[0-9A-Za-z]{6}"));
        assertEquals("rw-rw-rw-", perms(new File(inner[0], "testimonials.db")));
        // The path runs from one level up through both generated folders to testimonials.db.
        assertEquals("../" + outer[0].getName() + "/" + inner[0].getName() + "/testimonials.db", settings.dbPath);
    }

    @Test
    public void aNewFolderFromTheMenuShowsAfterTheReconnect() throws Exception {
        open("www/data");
        press("generationwizard.button.connect");
        select("www", "data");
        // The answer types "fresh" into the name prompt that the popup menu's first item opens.
        TestSite.answer("OK", w -> TestSite.find(w, JTextField.class, null).setText("fresh"));
        SwingUtilities.invokeAndWait(() -> ((JMenuItem) ((JPopupMenu) get(wizard, "popupMenu")).getComponent(0)).doClick());
        assertTrue(new File(remote, "www/data/fresh").isDirectory());
        assertNotNull(node("www", "data", "fresh"));
        // The button still reads disconnect, so the tree was refilled over a live connection.
        assertEquals(msg("generationwizard.button.disconnect"), ((JButton) get(wizard, "connectButton")).getText());
        press("generationwizard.button.cancel");
    }

    @Test
    public void relativePathsKeepEverySegmentPastTheFirstDifference() {
        // From /a/b/c to /a/x/c the first difference is b against x at segment 1; the two
        // remaining segments b and c become "../..", then x, c and the file name follow.
        assertEquals("../../x/c/my.db", RelativePathBuilder.relativePath("/a/b/c", "/a/x/c", "my.db", "/"));
        // The same with backslashes and no leading separator.
        assertEquals("..\\..\\x\\c\\my.db", RelativePathBuilder.relativePath("a\\b\\c", "a\\x\\c", "my.db", "\\"));
    }

    @Test
    public void aMissingServerFolderLeavesItDisconnectedAndDisconnectReleases() throws Exception {
        // The cast passes a null array, so no remote folder exists when connecting.
        open((String[]) null);
        String err = press("generationwizard.button.connect");
        // The connection error names "Remote" in the first %s.
        assertTrue(err, err.contains(msg("generationwizard.messages.err_conn").replaceFirst("%s", "Remote")));
        assertEquals(msg("generationwizard.button.connect"), ((JButton) get(wizard, "connectButton")).getText());
        assertTrue(((JButton) get(wizard, "connectButton")).isEnabled());
        assertFalse(((JButton) get(wizard, "createDbButton")).isEnabled());

        // Once the folder exists, the same wizard connects.
        remote.mkdirs();
        press("generationwizard.button.connect");
        assertTrue(((JButton) get(wizard, "createDbButton")).isEnabled());
        press("generationwizard.button.disconnect");
        // Disconnect empties the tree and turns database creation off again.
        assertNull(((FileTree) get(wizard, "folderTree")).getModel().getRoot());
        assertFalse(((JButton) get(wizard, "createDbButton")).isEnabled());
        try {
            ((Plugin) get(wizard, "plugin")).checkConnected();
            fail("still connected");
        } catch (PluginException expected) {
        }
        press("generationwizard.button.cancel");
    }
}
