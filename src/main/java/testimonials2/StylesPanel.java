package testimonials2;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Offers the site style and the styles a styles.xml lists; each listed style names its stylesheet
 * files, which sit beside the styles.xml.
 */
public final class StylesPanel extends JPanel {
    private JComboBox styleCombo = new JComboBox();
    // The stylesheet files of each listed style, by name; the site style has none.
    private Hashtable files = new Hashtable();

    public StylesPanel(String stylesXmlPath) throws Exception {
        File xml = new File(stylesXmlPath);
        // The first item; no file list is kept for it, so getSelectedFiles gives an empty list.
        styleCombo.addItem(Resources.messages.getStringOrDefault("default.css.option", "SiteStyle"));
        List styles = new ArrayList();
        try {
            // Only direct "style" children of the root are read.
            styles = new SAXReader().read(xml).getRootElement().elements("style");
        } catch (DocumentException e) {
            // Without a readable styles.xml only the site style is offered.
            e.printStackTrace();
        }
        for (Iterator i = styles.iterator(); i.hasNext();) {
            Element style = (Element) i.next();
            List list = new ArrayList();
            for (Iterator j = style.elements("file").iterator(); j.hasNext();) {
                // Absolute, as publish reads and copies the file by its path.
                list.add(new File(xml.getParentFile(), ((Element) j.next()).getTextTrim()).getAbsoluteFile());
            }
            // A repeated name replaces the earlier file list but adds a second combo item.
            files.put(style.attributeValue("name"), list);
            styleCombo.addItem(style.attributeValue("name"));
        }
        add(new JLabel(Resources.messages.getString("styles.label.style") + ":"));
        add(styleCombo);
    }

    public final String getSelectedStyle() {
        return (String) styleCombo.getSelectedItem();
    }

    public final void setSelectedStyle(String name) {
        styleCombo.setSelectedItem(name);
    }

    public final List getSelectedFiles() {
        List list = (List) files.get(getSelectedStyle());
        // Returns the stored list itself when there is one.
        return list == null ? new ArrayList() : list;
    }

    /**
     * Matched by name: the stylesheets all sit beside styles.xml, and a page saved under another
     * code base holds that code base's path.
     */
    public final void setSelectedFile(File file) {
        // When a file name appears in several styles, the choice depends on the table's key order;
        // with no match, the selection stays.
        for (Enumeration e = files.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            for (Iterator i = ((List) files.get(name)).iterator(); i.hasNext();) {
                if (((File) i.next()).getName().equals(file.getName())) {
                    setSelectedStyle(name);
                }
            }
        }
    }
}
