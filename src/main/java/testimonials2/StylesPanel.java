package testimonials2;

import java.io.File;
import java.util.List;
import javax.swing.JPanel;

// FIRST FORM, to be completed (issue 4)
public final class StylesPanel extends JPanel {
    public StylesPanel(String stylesXmlPath) throws Exception { }
    public final String getSelectedStyle() { return null; }
    public final void setSelectedStyle(String name) { }
    public final List getSelectedFiles() { return null; }
    public final void setSelectedFile(File file) { }
}
