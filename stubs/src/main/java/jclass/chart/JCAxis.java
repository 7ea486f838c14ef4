/*
 * Part of the stand-in for the JClass chart component, which is not available: an axis; with annotation method 2 its values are times, timeBase plus value times timeUnit milliseconds, labelled every numSpacing units.
 */
package jclass.chart;

import java.util.Date;

public class JCAxis {
    static final int TIME_LABELS = 2;
    int annotationMethod;
    long timeUnit = 1000;
    Date timeBase = new Date(0);
    double numSpacing;
    JCGridStyle gridStyle = new JCGridStyle();

    public void setAnnotationMethod(int method) {
        annotationMethod = method;
    }

    public void setTimeUnit(long unit) {
        timeUnit = unit;
    }

    public void setTimeBase(Date base) {
        timeBase = base;
    }

    public void setNumSpacing(double spacing) {
        numSpacing = spacing;
    }

    public JCGridStyle getGridStyle() {
        return gridStyle;
    }
}
