/*
 * Part of the stand-in for the JClass chart component, which is not available: the style of an axis's grid lines.
 */
package jclass.chart;

public class JCGridStyle {
    JCLineStyle lineStyle = new JCLineStyle();

    public JCLineStyle getLineStyle() {
        return lineStyle;
    }
}
