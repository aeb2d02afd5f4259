package testimonials2;

import com.almenix.io.FileInfo;
import com.almenix.io.Plugin;
import com.almenix.io.PluginException;
import java.awt.Cursor;
import java.util.Iterator;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The folders of a publish server, as GenerationWizard shows them to pick the database's folder.
 */
public final class FileTree extends JTree {
    private static final long serialVersionUID = 1;

    public FileTree() {
        // Empty until loaded: JTree's sample nodes are no FileTreeNodes, which the wizard's
        // renderer casts every node to.
        super(new DefaultTreeModel(null));
    }

    /**
     * Fills the tree with the server's folders from path down. The folders at or under the
     * plugin's current directory (the profile's base folder, where the scripts run) are
     * highlighted; the others are dimmed.
     */
    public final void load(String path, Plugin plugin, JPanel panel) throws PluginException {
        // Walking the server folder by folder can take a while.
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // A path with no trailing slash gets one for the prefix test: with current "/web",
            // "/web2" is not inside but "/web/a" is.
            String current = plugin.getCurrentDirectory();
            FileTreeNode root = loadNode(new FileInfo("", path, 1), plugin, current,
                    current.endsWith("/") ? current : current + "/");
            ((DefaultTreeModel) getModel()).setRoot(root);
        } finally {
            // Reset in finally, so a PluginException still clears the wait cursor; null takes the
            // parent's cursor again.
            panel.setCursor(null);
        }
    }

    private final FileTreeNode loadNode(FileInfo fileInfo, Plugin plugin, String current, String inside) throws PluginException {
        FileTreeNode node = new FileTreeNode(fileInfo);
        String name = fileInfo.getFileFullName();
        // Recursive and eager: the whole subtree is listed before the tree shows.
        node.highlighted = name.equals(current) || name.startsWith(inside);
        node.dimmed = !node.highlighted;
        Iterator i = plugin.listFiles(name).iterator();
        while (i.hasNext()) {
            FileInfo child = (FileInfo) i.next();
            // Only children with the root's type, 1, are walked.
            if (child.getType() == 1) {
                node.add(loadNode(child, plugin, current, inside));
            }
        }
        return node;
    }

    public final FileInfo getFileInfo(TreePath path) {
        // Every node in this tree is a FileTreeNode, so the cast holds.
        return ((FileTreeNode) path.getLastPathComponent()).getFileInfo();
    }
}
