package testimonials2;

import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The modal dialog under the OK/Cancel dialogs; show() blocks until it is disposed.
 */
public class BaseDialog extends JDialog {

    public BaseDialog(JFrame frame, String title) throws HeadlessException {
        // The true makes the dialog modal.
        super(frame, title, true);
    }
}
