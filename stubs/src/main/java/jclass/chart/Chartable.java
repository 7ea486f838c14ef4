/*
 * Part of the stand-in for the JClass chart component, which is not available: the data a chart draws. With data interpretation 1, rows come in pairs, x values then y values, one pair per series.
 */
package jclass.chart;

import java.util.Vector;

public interface Chartable {
    Object getDataItem(int row, int column);

    Vector getRow(int row);

    int getDataInterpretation();

    int getNumRows();

    String[] getPointLabels();

    String getSeriesName(int series);

    String getSeriesLabel(int series);

    String getName();
}
