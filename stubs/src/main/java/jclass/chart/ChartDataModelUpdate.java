/*
 * Part of the stand-in for the JClass chart component, which is not available: the notice a data source sends its observers when its data has changed.
 */
package jclass.chart;

public class ChartDataModelUpdate {
    int command, row, column;

    public ChartDataModelUpdate(int command, int row, int column) {
        this.command = command;
        this.row = row;
        this.column = column;
    }
}
