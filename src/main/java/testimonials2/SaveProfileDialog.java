package testimonials2;

import javax.swing.JDialog;

// FIRST FORM, to be completed (issue 3)
public final class SaveProfileDialog extends JDialog {
    public static final int APPROVE_OPTION = 0;
    public SaveProfileDialog(JDialog parent, String propertyFile) { super(parent, true); }
    public final int showDialog() { return -1; }
    public final String getProfileName() { return null; }
}
