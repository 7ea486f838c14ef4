/*
 * Stand-in for the Symantec itools HorizontalLine, which is not available: a horizontal line
 * across its width, drawn flat or, with bevel style 1, lowered.
 */
package symantec.itools.awt.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class HorizontalLine extends Component {
    int bevelStyle;

    public void setBevelStyle(int bevelStyle) throws PropertyVetoException {
        this.bevelStyle = bevelStyle;
        repaint();
    }

    public void paint(Graphics g) {
        int w = getSize().width;
        g.setColor(bevelStyle == 1 ? Color.gray : Color.black);
        g.drawLine(0, 0, w - 1, 0);
        g.setColor(bevelStyle == 1 ? Color.white : Color.black);
        g.drawLine(0, 1, w - 1, 1);
    }
}
