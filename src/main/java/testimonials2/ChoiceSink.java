package testimonials2;

import javax.swing.JComboBox;

// FIRST FORM, to be completed (issue 4)
public class ChoiceSink extends JComboBox {
    public ChoiceSink(ComboBoxSupport model) { }
    public final void addItem(String item, boolean notify) { }
    public final void addItemIfMissing(String item, boolean notify) { }
}
