/*
 * Part of the stand-ins for the Symantec itools sliders, which are not available: a track with
 * ticks and a thumb showing a value between min and max; dragging the thumb changes the value,
 * and releasing it fires an ActionEvent to the listeners.
 */
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

abstract class Slider extends Canvas {
    static final int MARGIN = 8;
    int min = 0, max = 100, value = 0, tickFreq = 10;
    boolean vertical;
    Vector listeners = new Vector();

    Slider(boolean vertical) {
        this.vertical = vertical;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int v) {
        value = Math.max(min, Math.min(max, v));
        repaint();
    }

    /**
     * Declared to throw PropertyVetoException, as a constrained JavaBeans property setter does
     * when a vetoable change listener rejects the change, but this stub keeps no such listeners
     * and never throws; the same holds for setMaxValue and setTickFreq.
     */
    public void setMinValue(int v) throws PropertyVetoException {
        min = v;
        setValue(value);
    }

    public void setMaxValue(int v) throws PropertyVetoException {
        max = v;
        setValue(value);
    }

    public void setTickFreq(int f) throws PropertyVetoException {
        tickFreq = f;
        repaint();
    }

    public synchronized void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        listeners.removeElement(l);
    }

    int length() {
        Dimension d = getSize();
        return (vertical ? d.height : d.width) - 2 * MARGIN;
    }

    /** Pixel offset along the track of a value; the top of a vertical slider is max. */
    int offset(int v) {
        int o = max > min ? (v - min) * length() / (max - min) : 0;
        return MARGIN + (vertical ? length() - o : o);
    }

    int valueAt(int pixel) {
        int o = vertical ? length() - (pixel - MARGIN) : pixel - MARGIN;
        return length() > 0 ? min + Math.round((float) o * (max - min) / length()) : min;
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        int c = (vertical ? d.width : d.height) / 2;
        g.setColor(Color.darkGray);
        if (vertical) g.drawLine(c, MARGIN, c, d.height - MARGIN);
        else g.drawLine(MARGIN, c, d.width - MARGIN, c);
        for (int t = min; tickFreq > 0 && t <= max; t += tickFreq) {
            int p = offset(t);
            if (vertical) g.drawLine(c + 6, p, c + 9, p);
            else g.drawLine(p, c + 6, p, c + 9);
        }
        int p = offset(value);
        g.setColor(Color.lightGray);
        if (vertical) g.fill3DRect(c - 8, p - 4, 16, 8, true);
        else g.fill3DRect(p - 4, c - 8, 8, 16, true);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
            setValue(valueAt(vertical ? e.getY() : e.getX()));
        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            ActionEvent a = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(value));
            Vector l = (Vector) listeners.clone();
            for (int i = 0; i < l.size(); i++)
                ((ActionListener) l.elementAt(i)).actionPerformed(a);
        }
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED)
            setValue(valueAt(vertical ? e.getY() : e.getX()));
        super.processMouseMotionEvent(e);
    }
}
