package testimonials2;

import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box on a shared model: an item added with notify goes to every box of the model.
 */
public class ChoiceSink extends JComboBox {
    /**
     * The box does not register itself; the caller adds it to the model with addComboBox.
     */
    private ComboBoxSupport model;

    public ChoiceSink(ComboBoxSupport model) {
        this.model = model;
    }

    /**
     * Adds the item to this box; with notify the model's other boxes get it too, unless they hold
     * it already.
     */
    public final void addItem(String item, boolean notify) {
        addItem(item);
        if (notify) {
            for (Iterator i = model.boxes.iterator(); i.hasNext();) {
                ((ChoiceSink) i.next()).addItemIfMissing(item, false);
            }
        }
    }

    public final void addItemIfMissing(String item, boolean notify) {
        // A JComboBox built without a model has a DefaultComboBoxModel, so the cast holds.
        if (((DefaultComboBoxModel) getModel()).getIndexOf(item) < 0) {
            addItem(item, notify);
        }
    }
}
