/*
 * Switches the components under a container to the plain style of their current font, descending
 * through nested JPanels and walking children from last to first.
 */
package testimonials2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JPanel;

public final class FontUtils {

    public final static void setPlainFonts(Container container) {
        for (int i = container.getComponentCount() - 1; i >= 0; i--) {
            Component component;
            if ((component = container.getComponent(i)) != null) {
                // JPanels keep their own font; any other component, container or not, is changed,
                // but its children are not visited.
                if (component instanceof JPanel)
                    setPlainFonts((Container) component);
                else
                    component.setFont(component.getFont().deriveFont(Font.PLAIN));
            }
        }
    }

}
