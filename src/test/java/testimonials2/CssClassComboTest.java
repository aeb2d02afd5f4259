package testimonials2;

import static org.junit.Assert.assertEquals;

import com.almenix.nfxcomp.testimonials2.module.AddModule;

import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The CSS class boxes on Resources.model, as a dialog would hold them after editSettings has run
 * Resources.model.reload(), with an AutoCompleteListener on them.
 */
public class CssClassComboTest {

    private static String items(JComboBox box) {
        String s = "";
        for (int i = 0; i < box.getItemCount(); i++) {
            // Each item ends with ";", so a blank first item shows as a leading ";".
            s += box.getItemAt(i) + ";";
        }
        return s;
    }

    /** Runs on the event thread, then lets what that queued (the completion) run too. */
    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        // Two empty rounds: the first waits for what the edit queued, the second for anything that
        // queued in turn.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static EditableComboBox box() {
        EditableComboBox box = new EditableComboBox();
        // Registered on the shared model so it receives text added from any box.
        Resources.model.addComboBox(box);
        return box;
    }

    @Test
    public void classNamesCompleteAndNewTextGoesToEveryBox() throws Exception {
        TestSite.newSite();
        Resources.messages = new AddModule().getPropertyLookup();
        Resources.model.reload();
        EditableComboBox a = box();
        EditableComboBox b = box();
        // Not on the listener, yet it still gets new text through the model.
        EditableComboBox untyped = box();
        AutoCompleteListener listener = new AutoCompleteListener();
        listener.addComboBox(a);
        listener.addComboBox(b);
        // Class selectors only, without the dot; the site style right after the blank entry.
        assertEquals(";SiteStyle;quote;author;highlight;", items(b));

        JTextField editor = (JTextField) a.getEditor().getEditorComponent();
        onEdt(() -> editor.setText("hi"));
        assertEquals("highlight", editor.getText());
        // Only the completed remainder is selected, so further typing replaces it.
        assertEquals("ghlight", editor.getSelectedText());

        JTextField other = (JTextField) b.getEditor().getEditorComponent();
        onEdt(() -> other.setText("lead"));
        // Losing focus commits the typed text, which is appended after the existing names.
        onEdt(() -> listener.focusLost(new FocusEvent(other, FocusEvent.FOCUS_LOST)));
        assertEquals("lead", other.getText());
        assertEquals(";SiteStyle;quote;author;highlight;lead;", items(a));
        assertEquals(items(a), items(b));
        assertEquals(items(a), items(untyped));

        // The next dialog: the class names read again, the earlier boxes no longer fed.
        TestSite.newSite("cssStyleNames", ".note");
        Resources.model.reload();
        EditableComboBox next = box();
        // reload reads the new site's class names.
        assertEquals(";SiteStyle;note;", items(next));
        next.addItemIfMissing("aside", true);
        // Text added after the reload no longer reaches the boxes of the earlier dialog.
        assertEquals(";SiteStyle;quote;author;highlight;lead;", items(a));
    }
}
