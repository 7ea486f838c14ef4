/*
 * Stand-in for the Symantec itools MultiList, which is not available: it shows rows in columns
 * under headings, a ';' in a row item separating its columns; a click selects a row, and the
 * selected row and any cell can be read back.
 */
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

public class MultiList extends Canvas {
    String[] headings = new String[0];
    Vector rows = new Vector();
    int selected = -1;

    public MultiList() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Declared to throw PropertyVetoException, as a constrained JavaBeans property setter does
     * when a vetoable change listener rejects the change, but this stub keeps no such listeners
     * and never throws; the same holds for setListItems.
     */
    public void setHeadings(String[] headings) throws PropertyVetoException {
        this.headings = headings;
        repaint();
    }

    public synchronized void setListItems(String[] items) throws PropertyVetoException {
        rows = new Vector();
        for (int i = 0; i < items.length; i++)
            rows.addElement(items[i].split(";", -1));
        if (selected >= rows.size()) selected = -1;
        repaint();
    }

    public int getSelectedRow() {
        return selected;
    }

    public synchronized String getCellText(int row, int col) {
        if (row < 0 || row >= rows.size()) return null;
        String[] cells = (String[]) rows.elementAt(row);
        if (col < 0 || col >= cells.length) return null;
        return cells[col];
    }

    int rowHeight() {
        return getFontMetrics(getFont()).getHeight() + 2;
    }

    public synchronized void paint(Graphics g) {
        Dimension d = getSize();
        FontMetrics fm = g.getFontMetrics();
        int h = rowHeight();
        int columns = Math.max(headings.length, 1);
        int w = d.width / columns;
        g.setColor(Color.lightGray);
        g.fill3DRect(0, 0, d.width, h, true);
        g.setColor(Color.black);
        for (int c = 0; c < headings.length; c++)
            g.drawString(headings[c], c * w + 4, fm.getAscent() + 1);
        for (int r = 0; r < rows.size(); r++) {
            int y = (r + 1) * h;
            if (r == selected) {
                g.setColor(Color.blue);
                g.fillRect(0, y, d.width, h);
                g.setColor(Color.white);
            } else g.setColor(Color.black);
            String[] cells = (String[]) rows.elementAt(r);
            for (int c = 0; c < cells.length && c < columns; c++)
                g.drawString(cells[c], c * w + 4, y + fm.getAscent() + 1);
        }
        g.setColor(Color.gray);
        for (int c = 1; c < columns; c++)
            g.drawLine(c * w, 0, c * w, d.height);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            int r = e.getY() / rowHeight() - 1;
            selected = (r >= 0 && r < rows.size()) ? r : -1;
            repaint();
        }
        super.processMouseEvent(e);
    }
}
