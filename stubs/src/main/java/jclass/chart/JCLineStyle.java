/*
 * Part of the stand-in for the JClass chart component, which is not available: the colour of grid lines.
 */
package jclass.chart;

import java.awt.Color;

public class JCLineStyle {
    Color color = Color.gray;

    public void setColor(Color color) {
        this.color = color;
    }
}
