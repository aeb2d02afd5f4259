package testimonials2;

import javax.swing.tree.DefaultMutableTreeNode;

// FIRST FORM, to be completed (issue 5)
public final class FileTreeNode extends DefaultMutableTreeNode {
    public boolean highlighted;
    public boolean dimmed;
}
