package testimonials2;

import java.util.Vector;

/**
 * The model the choice boxes share: it keeps the boxes registered with it, so an item added to one
 * of them can be given to the others.
 */
public class ComboBoxSupport {
    /**
     * Duplicates are allowed; a box registered twice still gets an item only once, through
     * addItemIfMissing.
     */
    Vector boxes = new Vector();

    public void addComboBox(ChoiceSink box) {
        boxes.addElement(box);
    }

    /**
     * Drops the boxes registered so far; run before every dialog, so the boxes of closed dialogs
     * are not kept.
     */
    public void reload() {
        boxes.clear();
    }
}
