package testimonials2;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

/**
 * Class that can be attached to EditableComboBoxes to provide auto completion.
 * 
 */
public class AutoCompleteListener
    implements DocumentListener,
               FocusListener,
               ItemListener
{
    private Vector     comboBoxes;
    public boolean autoCompleteEnabled = true;

    {
        comboBoxes = new Vector();
    }

    public void addComboBox(
        ChoiceSink aComboBox)
    {
        comboBoxes.addElement(aComboBox);
        aComboBox.addItemListener(this);
        
        Component editorComp = aComboBox.getEditor().getEditorComponent();

        // The editor component must be a JTextField, because the cast fails otherwise.
        JTextField editor = (JTextField) editorComp;
        editor.addFocusListener(this);
        editor.getDocument().addDocumentListener(this);
    }

    public final void changedUpdate(
        final DocumentEvent aEvent)
    {
    }

    public final void removeUpdate(
        DocumentEvent event)
    {
    }

    // This is what does the autocompleting. All we do is loop through each
    // combo box to find the document that the event corresponds to. When we
    // find it, we get the text from the ComboBox and pass it on to the
    // autoComplete method that actually does the autocompletion.
    public final void insertUpdate(
        final DocumentEvent aEvent)
    {
        // Deferred, because a document cannot be changed from inside its own listener; changing it
        // directly would throw IllegalStateException.
        SwingUtilities.invokeLater(new Runnable()
        {
            public final void run()
            {
                for(Iterator i = comboBoxes.iterator(); i.hasNext();)
                {    
                    JComboBox currentCombo = (JComboBox) i.next();

                    JTextField editor =
                        (JTextField) currentCombo.getEditor().getEditorComponent();

                    if (aEvent.getDocument() == editor.getDocument())
                    {
                        autoComplete(currentCombo, editor.getText());
                        return;
                    }
                }          
            }
        });
    }

    // When the user selects an item from the dropdown, we should stop
    // autocompleting typing in items they didn't want
    public final void itemStateChanged(
        ItemEvent event)
    {
        // Any selection disables the next completion; autoComplete then turns it back on.
        autoCompleteEnabled = false;
    }

    public final void focusGained(
        final FocusEvent aEvent)
    {
    }
    
    // When the combo box loses focus and the text typed into it is not in its
    // item list, the text is added to all registered combo boxes.
    public final void focusLost(
        final FocusEvent aEvent)
    {
        for(Iterator i = comboBoxes.iterator(); i.hasNext();)
        {
            JComboBox currentCombo = (JComboBox) i.next();

            JTextField editor =
                (JTextField) currentCombo.getEditor().getEditorComponent();

            if (aEvent.getSource() == editor)
            {
                String text = editor.getText();
                // Moving the caret to the end clears any completion selection left behind.
                editor.getCaret().setDot(editor.getText().length());

                // Find the text in the list
                boolean found = false;
                for (int j = 0; j < currentCombo.getItemCount(); j++)
                {
                    Object item = currentCombo.getItemAt(j);
                    String str = item.toString();

                    if (str.equals(text))
                    {
                        found = true;
                        break;
                    }
                }

                // Returns after handling the first box whose editor lost focus.
                if (!found)
                {
                    // Add the text if it's not blank
                    if (text.length() != 0)
                    {
                        updateComboBoxes(text);

                        editor.setText(text);
                    }

                    return;
                }
            }
        }
    }

    // If auto completion was switched off by an item selection, it is switched
    // back on and nothing else is done. Otherwise the text is completed with
    // the first item that starts with it, unless an item equals it; the
    // completed part is left selected so further typing replaces it.
    private final void autoComplete(
        final JComboBox aCombo,
        final String aText)
    {
        if (!autoCompleteEnabled)
        {
            autoCompleteEnabled = true;
            return;
        }

        for (int i = 0; i < aCombo.getItemCount(); i++)
        {
            Object item = aCombo.getItemAt(i);
            String str = item.toString();

            if (str.equals(aText))
            {
                return;
            }
            else if (str.startsWith(aText))
            {
                aCombo.setSelectedIndex(i);

                JTextComponent doc =
                    (JTextComponent) aCombo.getEditor().getEditorComponent();

                doc.setText(str);

                Caret caret = doc.getCaret();
                caret.setDot(str.length());
                // Selects from the end of the full item back to the typed length, so further
                // typing replaces the completed part.
                caret.moveDot(aText.length());
                return;
            }
        }
    }

    // Adds the text to every registered combo box that does not hold it yet
    private final void updateComboBoxes(
        final String aText)
    {
        for (Iterator i = comboBoxes.iterator(); i.hasNext();)
        {
            // Every registered box must be an EditableComboBox, because the cast fails otherwise.
            EditableComboBox cb = (EditableComboBox) i.next();
            cb.addItemIfMissing(aText, true);
        }
    }
}
