/*
 * Stand-in for the Symantec itools VerticalLine, which is not available: a vertical line down its
 * height, drawn flat or, with bevel style 1, lowered.
 */
package symantec.itools.awt.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class VerticalLine extends Component {
    int bevelStyle;

    public void setBevelStyle(int bevelStyle) throws PropertyVetoException {
        this.bevelStyle = bevelStyle;
        repaint();
    }

    public void paint(Graphics g) {
        int h = getSize().height;
        g.setColor(bevelStyle == 1 ? Color.gray : Color.black);
        g.drawLine(0, 0, 0, h - 1);
        g.setColor(bevelStyle == 1 ? Color.white : Color.black);
        g.drawLine(1, 0, 1, h - 1);
    }
}
