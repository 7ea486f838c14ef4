/*
 * Stand-in for the Symantec itools TreeView, which is not available: it shows a tree of named
 * nodes, one row each, indented under their parent; a click selects a node and fires an
 * ActionEvent to the listeners.
 */
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TreeView extends Container {
    static final int INDENT = 12;
    Vector roots = new Vector();
    TreeNode selected;
    Vector listeners = new Vector();

    public TreeView() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public synchronized void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public void clear() {
        roots.removeAllElements();
        selected = null;
        repaint();
    }

    public void append(TreeNode node) {
        roots.addElement(node);
        repaint();
    }

    public void addChild(TreeNode child, TreeNode parent) {
        parent.children.addElement(child);
        repaint();
    }

    public void setSelectedNode(TreeNode node) {
        selected = node;
        repaint();
    }

    public TreeNode getSelectedNode() {
        return selected;
    }

    public String getSelectedText() {
        return selected == null ? null : selected.text;
    }

    /** Nodes in display order, each followed by its depth. */
    Vector rows() {
        Vector rows = new Vector();
        for (int i = 0; i < roots.size(); i++) addRows(rows, (TreeNode) roots.elementAt(i), 0);
        return rows;
    }

    void addRows(Vector rows, TreeNode node, int depth) {
        rows.addElement(node);
        rows.addElement(new Integer(depth));
        for (int i = 0; i < node.children.size(); i++)
            addRows(rows, (TreeNode) node.children.elementAt(i), depth + 1);
    }

    int rowHeight() {
        return getFontMetrics(getFont()).getHeight() + 2;
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        FontMetrics fm = g.getFontMetrics();
        int h = rowHeight();
        Vector rows = rows();
        for (int i = 0; i < rows.size(); i += 2) {
            TreeNode node = (TreeNode) rows.elementAt(i);
            int x = 4 + INDENT * ((Integer) rows.elementAt(i + 1)).intValue();
            int y = (i / 2) * h;
            g.setColor(Color.gray);
            g.drawLine(x - INDENT + 4, y + h / 2, x - 2, y + h / 2);
            if (node == selected) {
                g.setColor(Color.blue);
                g.fillRect(x, y, fm.stringWidth(node.text) + 4, h);
                g.setColor(Color.white);
            } else g.setColor(Color.black);
            g.drawString(node.text, x + 2, y + fm.getAscent() + 1);
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            Vector rows = rows();
            int r = 2 * (e.getY() / rowHeight());
            if (r < rows.size()) {
                setSelectedNode((TreeNode) rows.elementAt(r));
                ActionEvent a = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, selected.text);
                Vector l = (Vector) listeners.clone();
                for (int i = 0; i < l.size(); i++)
                    ((ActionListener) l.elementAt(i)).actionPerformed(a);
            }
        }
        super.processMouseEvent(e);
    }
}
