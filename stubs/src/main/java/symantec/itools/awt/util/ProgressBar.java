/*
 * Stand-in for the Symantec itools ProgressBar, which is not available: a sunken bar filled in
 * proportion to its value, a percentage from 0 to 100, with the percentage written on it.
 */
package symantec.itools.awt.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class ProgressBar extends Canvas {
    int value;

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        repaint();
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(Color.lightGray);
        g.fill3DRect(0, 0, d.width, d.height, false);
        g.setColor(Color.blue);
        g.fillRect(2, 2, (d.width - 4) * value / 100, d.height - 4);
        String text = value + "%";
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.black);
        g.drawString(text, (d.width - fm.stringWidth(text)) / 2, (d.height + fm.getAscent()) / 2 - 1);
    }
}
