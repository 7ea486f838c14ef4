/*
 * Stand-in for the Symantec itools Rect, which is not available: the outline of a rectangle over
 * its bounds, see-through inside.
 */
package symantec.itools.awt.shape;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class Rect extends Component {
    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(getForeground());
        g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
}
