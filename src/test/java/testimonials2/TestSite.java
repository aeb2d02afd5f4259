package testimonials2;

import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.NFXPort;
import com.almenix.nfc.api.Site;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helpers: a site of the tests' own in a fresh folder, the state a drop leaves behind the
 * serial check, and answers to modal dialogs from another thread.
 */
public final class TestSite {

    /**
     * A new site folder: the stand-in's site file with its folders moved into the new one, then
     * the given key and value pairs set over it.
     */
    public static File newSite(String... overrides) throws IOException {
        // A fresh folder per call keeps profiles, components and servers of different tests apart.
        File dir = Files.createTempDirectory("site").toFile();
        Properties p = new Properties();
        // Read relative to the working folder, so tests must run from the project root.
        try (FileInputStream in = new FileInputStream("stubs/site.properties")) {
            p.load(in);
        }
        p.setProperty("codeBase", new File("src/main/component").getAbsolutePath());
        p.setProperty("nfx.profilespath", new File(dir, "profiles").getPath());
        p.setProperty("nfx.componentspath", new File(dir, "components").getPath());
        p.setProperty("server.Local.url", new File(dir, "local").getPath());
        p.setProperty("server.Remote.url", new File(dir, "remote").getPath());
        // Overrides are key, value pairs. A trailing key without a value is ignored.
        for (int i = 0; i + 1 < overrides.length; i += 2) {
            p.setProperty(overrides[i], overrides[i + 1]);
        }
        File file = new File(dir, "site.properties");
        try (FileOutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
        // Site reads the file named by nfx.site. Without reload it would keep the previous test's
        // site.
        System.setProperty("nfx.site", file.getPath());
        Site.reload();
        return dir;
    }

    /**
     * Goes on from where the serial check lets a drop through: the layout and picture the drop
     * sets up, then the private editSettings(1); the picture is added when it answers true.
     */
    public static boolean dropBehindCheck(ScriptedPageComponent c) throws Exception {
        // The layout and picture must exist before editSettings runs.
        NFXPort.setCurComponent(c);
        c.layout = new DLayout();
        DDrawPicture pic = new DDrawPicture();
        pic.setImageFile(c.getImageFileName());
        c.drawObj = pic;
        // editSettings is private, so it is reached by reflection. Exceptions it throws come out
        // wrapped by invoke.
        Method edit = ScriptedPageComponent.class.getDeclaredMethod("editSettings", int.class);
        edit.setAccessible(true);
        boolean placed = ((Boolean) edit.invoke(c, 1)).booleanValue();
        // A cancelled edit leaves the picture off the layout.
        if (placed) {
            c.layout.AddObject(pic);
        }
        return placed;
    }

    /**
     * A drop behind the check as a user makes it: new settings with this label (from the profile,
     * or the defaults for null) or, for a null label, the first stored ones; then the module's
     * dialog, answered with OK after edit.
     */
    public static boolean drop(ScriptedPageComponent c, String label, String profile, Consumer<Window> edit)
            throws Exception {
        // Registered before the drop, because editSettings shows a modal dialog that blocks this
        // thread until answered.
        answer(c.getName(), "OK", w -> {
            if (label == null) {
                find(w, AbstractButton.class, "Use these settings").doClick();
                // Index 0 is the first stored settings.
                find(w, JList.class, null).setSelectedIndex(0);
            } else {
                find(w, AbstractButton.class, "New settings").doClick();
                find(w, JTextField.class, null).setText(label);
                if (profile != null) {
                    find(w, JComboBox.class, null).setSelectedItem(profile);
                }
            }
            // Posted from the event thread after this dialog's OK, so it answers only the settings
            // dialog shown next.
            answer("OK", edit);
        });
        return dropBehindCheck(c);
    }

    /**
     * Answers the next modal dialog with this title (any, for null) whose window holds a button
     * with this text: edit runs on the event thread with that window, then the button is pressed.
     * The search runs on the event thread too, so an answer started from an edit sees only the
     * dialogs shown after it.
     */
    public static void answer(final String button, final Consumer<Window> edit) {
        answer(null, button, edit);
    }

    public static void answer(final String title, final String button, final Consumer<Window> edit) {
        // Set by the first window answered, so later searches and other matching windows are left
        // alone.
        final AtomicBoolean done = new AtomicBoolean();
        // A search is posted every 50 ms until one answers.
        Runnable search = () -> {
            // A dialog shown from the test's thread may be showing before its modal loop runs
            // here: answer only once every showing modal dialog has its loop on this thread.
            int loops = 0;
            // Each WaitDispatchSupport$2 frame is one modal loop running on this event thread. For
            // example, two modal dialogs showing with one loop on the stack gives -1, and the
            // search waits for the next tick.
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                loops += e.getClassName().equals("java.awt.WaitDispatchSupport$2") ? 1 : 0;
            }
            for (Window w : Window.getWindows()) {
                loops -= w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() ? 1 : 0;
            }
            if (loops < 0) {
                return;
            }
            for (Window w : Window.getWindows()) {
                // A null title matches any window, dialog or not.
                boolean titled = title == null || (w instanceof Dialog && title.equals(((Dialog) w).getTitle()));
                AbstractButton b = w.isShowing() && titled ? find(w, AbstractButton.class, button) : null;
                // getAndSet makes the edit and click happen once even if several windows match.
                if (b != null && !done.getAndSet(true)) {
                    if (edit != null) {
                        edit.accept(w);
                    }
                    b.doClick();
                }
            }
        };
        // Polls for up to 20 seconds, then stops posting searches. As a daemon it never keeps the
        // JVM alive.
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (!done.get() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                SwingUtilities.invokeLater(search);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public static void answer(String button) {
        answer(button, null);
    }

    /** The first component of that type (and with that text, for a button or label) under c. */
    public static <T> T find(Container c, Class<T> type, String text) {
        // Depth first, in component order: the first match in that order wins.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(textOf(child)))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textOf(Component c) {
        // Only buttons and labels have text here. Any other component matches only a null text.
        if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        }
        return c instanceof javax.swing.JLabel ? ((javax.swing.JLabel) c).getText() : null;
    }

    /** What the run printed to standard error, where the message box stand-in writes. */
    public static String stderrOf(ThrowingRunnable r) throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush, so whatever is printed is in the buffer when the run returns.
        System.setErr(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            // Put back even when the run throws, so later tests print to the real stream.
            System.setErr(old);
        }
        return buf.toString();
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}
