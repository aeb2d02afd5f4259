package testimonials2;

// FIRST FORM, to be completed (issue 4)
public class ComboBoxSupport {
    public void addComboBox(ChoiceSink box) { }
    public final void reload() { }
}
