/*
 * Part of the stand-in for the JClass chart component, which is not available: the colours, font and border of a region of the chart (its header, its chart area, or the plot area inside that).
 */
package jclass.chart;

import java.awt.Component;

public class JCChartArea extends Component {
    int borderType, borderWidth;
    boolean axisBoundingBox;
    JCChartArea plotArea;

    public void setBorderType(int type) {
        borderType = type;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    public void setAxisBoundingBox(boolean box) {
        axisBoundingBox = box;
    }

    public synchronized JCChartArea getPlotArea() {
        if (plotArea == null) plotArea = new JCChartArea();
        return plotArea;
    }
}
