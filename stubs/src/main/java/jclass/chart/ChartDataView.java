/*
 * Part of the stand-in for the JClass chart component, which is not available: a chart's data source and its two axes.
 */
package jclass.chart;

public class ChartDataView {
    Chartable source;
    JCAxis xAxis = new JCAxis();
    JCAxis yAxis = new JCAxis();
    JCChart chart;

    ChartDataView(JCChart chart) {
        this.chart = chart;
    }

    public void setDataSource(Chartable source) {
        this.source = source;
        chart.watch(source);
    }

    public JCAxis getXAxis() {
        return xAxis;
    }

    public JCAxis getYAxis() {
        return yAxis;
    }
}
