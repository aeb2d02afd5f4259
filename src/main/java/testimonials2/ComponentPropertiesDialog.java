package testimonials2;

import javax.swing.JFrame;

// FIRST FORM, to be completed (issue 3)
public final class ComponentPropertiesDialog {
    public String key;
    public String settingsName;
    public String label;
    public ComponentPropertiesDialog(JFrame frame, String componentName, String baseName, String propertyFile) { }
    public final int show() { return -1; }
}
