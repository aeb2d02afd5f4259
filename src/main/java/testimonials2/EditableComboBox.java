package testimonials2;

/**
 * An editable combo box using the shared options model.
 * 
 */
public final class EditableComboBox
    extends ChoiceSink
{
    private static final long serialVersionUID = -1746631324907266842L;
    
    public EditableComboBox()
    {
      // Every instance shares the single static options model, so items added to one box appear in
      // all of them.
      super(Resources.model);
      setEditable(true);
    }
}
