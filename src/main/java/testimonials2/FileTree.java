package testimonials2;

import com.almenix.io.FileInfo;
import com.almenix.io.Plugin;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

// FIRST FORM, to be completed (issue 5)
public final class FileTree extends JTree {
    public final void load(String path, Plugin plugin, JPanel panel) throws Exception { }
    public final FileInfo getFileInfo(TreePath path) { return null; }
}
