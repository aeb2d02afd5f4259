package testimonials2;

import javax.swing.JDialog;
import javax.swing.JPanel;

// FIRST FORM, to be completed (issue 4)
public final class CaptchaPanel extends JPanel {
    public CaptchaPanel(JDialog parent) { }
    public final ComponentSettings getSettings() { return null; }
    public final void setSettings(ComponentSettings settings) { }
}
