/*
 * Stand-in for the Symantec itools TreeNode, which is not available: a named node of a TreeView,
 * holding its children in order.
 */
package symantec.itools.awt;

import java.util.Vector;

public class TreeNode {
    String text;
    Vector children = new Vector();

    public TreeNode(String text) {
        this.text = text;
    }

    public TreeNode(String text, TreeView tree) {
        this(text);
    }
}
