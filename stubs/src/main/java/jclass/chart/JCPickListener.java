/*
 * Part of the stand-in for the JClass chart component, which is not available: told when a click picks a point.
 */
package jclass.chart;

public interface JCPickListener {
    void pick(JCPickEvent e);
}
