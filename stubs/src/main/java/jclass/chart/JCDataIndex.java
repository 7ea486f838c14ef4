/*
 * Part of the stand-in for the JClass chart component, which is not available: a picked point, as the series and the point within it.
 */
package jclass.chart;

public class JCDataIndex {
    int series, point;

    JCDataIndex(int series, int point) {
        this.series = series;
        this.point = point;
    }

    public int getSeriesIndex() {
        return series;
    }

    public int getPoint() {
        return point;
    }
}
