package testimonials2;

import com.almenix.io.FileInfo;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A server folder in the FileTree; it shows as the folder's name through its FileInfoHolder.
 */
public final class FileTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1;
    // The wizard draws a node black and bold only when highlighted and not dimmed.
    public boolean highlighted;
    /**
     * FileTree always sets this as the opposite of highlighted.
     */
    public boolean dimmed;

    public FileTreeNode(FileInfo fileInfo) {
        FileInfoHolder holder = new FileInfoHolder();
        holder.fileInfo = fileInfo;
        // The holder is the user object, so getFileInfo can cast it back.
        setUserObject(holder);
    }

    public final FileInfo getFileInfo() {
        return ((FileInfoHolder) getUserObject()).fileInfo;
    }
}
