/*
 * Stand-in for the Symantec itools ImageButton, which is not available: a raised button that
 * shows the image at its URL, or the image's name when the image cannot be loaded, and fires an
 * ActionEvent to its listeners when clicked.
 */
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.Vector;

public class ImageButton extends Canvas {
    URL url;
    Image image;
    boolean failed;
    boolean pressed;
    int bevel = 2;
    Vector listeners = new Vector();

    public ImageButton() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Declared to throw PropertyVetoException, as a constrained JavaBeans property setter does
     * when a vetoable change listener rejects the new value, but this stub keeps no vetoable
     * change listeners, so it never throws and simply takes the URL.
     */
    public void setImageURL(URL url) throws PropertyVetoException {
        this.url = url;
        failed = false;
        image = Toolkit.getDefaultToolkit().getImage(url);
        prepareImage(image, this);
        repaint();
    }

    public void setBevelHeight(int bevel) throws PropertyVetoException {
        this.bevel = bevel;
        repaint();
    }

    public synchronized void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        if ((flags & (ERROR | ABORT)) != 0) {
            failed = true;
            repaint();
        }
        return super.imageUpdate(img, flags, x, y, w, h);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(getBackground());
        for (int i = 0; i < bevel; i++)
            g.draw3DRect(i, i, d.width - 1 - 2 * i, d.height - 1 - 2 * i, !pressed);
        int shift = pressed ? 1 : 0;
        if (image != null && !failed) {
            int w = image.getWidth(this), h = image.getHeight(this);
            if (w >= 0 && h >= 0)
                g.drawImage(image, (d.width - w) / 2 + shift, (d.height - h) / 2 + shift, this);
        } else if (url != null) {
            String name = url.getPath();
            name = name.substring(name.lastIndexOf('/') + 1);
            if (name.indexOf('.') > 0) name = name.substring(0, name.indexOf('.'));
            g.setColor(getForeground());
            g.drawString(name, 2 + shift, d.height / 2 + g.getFontMetrics().getAscent() / 2 + shift);
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            pressed = true;
            repaint();
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED && pressed) {
            pressed = false;
            repaint();
            if (contains(e.getX(), e.getY())) {
                ActionEvent a = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
                Vector l = (Vector) listeners.clone();
                for (int i = 0; i < l.size(); i++)
                    ((ActionListener) l.elementAt(i)).actionPerformed(a);
            }
        }
        super.processMouseEvent(e);
    }
}
