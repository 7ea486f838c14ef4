/*
 * Stand-in for the JClass chart component, which is not available: it draws each series of its
 * data source as a line against the x axis (times, with time annotation), under a header with the
 * source's name, redraws when the source reports a change, and turns a click near a point into a
 * pick event for its pick listeners.
 */
package jclass.chart;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class JCChart extends Canvas implements Observer {
    static final int HEADER_HEIGHT = 30, LEFT = 60, RIGHT = 15, TOP = 10, BOTTOM = 30;
    static final int PICK_DISTANCE = 8;
    static final Color[] SERIES_COLORS = { Color.yellow, Color.cyan, Color.green, Color.magenta,
                                           Color.orange, Color.pink, Color.white, Color.red };
    ChartDataView view = new ChartDataView(this);
    JCChartArea header = new JCChartArea();
    JCChartArea chartArea = new JCChartArea();
    Vector triggers = new Vector();
    Vector pickListeners = new Vector();
    // plot rectangle and value ranges of the last layout, shared by paint and pick
    Rectangle plot = new Rectangle();
    double xmin, xmax, ymin, ymax;

    public JCChart() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * The index is ignored in this stub, which keeps one data view for every index, while the
     * JClass chart holds a list of data views and returns the one at the index.
     */
    public ChartDataView getDataView(int index) {
        return view;
    }

    public JCChartArea getHeader() {
        return header;
    }

    public JCChartArea getChartArea() {
        return chartArea;
    }

    public void setTrigger(int index, EventTrigger trigger) {
        if (triggers.size() <= index) triggers.setSize(index + 1);
        triggers.setElementAt(trigger, index);
    }

    public synchronized void addPickListener(JCPickListener l) {
        pickListeners.addElement(l);
    }

    void watch(Chartable source) {
        if (source instanceof Observable) ((Observable) source).addObserver(this);
        repaint();
    }

    public void update(Observable o, Object change) {
        repaint();
    }

    int seriesCount() {
        Chartable s = view.source;
        return s == null || s.getDataInterpretation() != 1 ? 0 : s.getNumRows() / 2;
    }

    /** Values of row r as doubles, an empty array for a missing row. */
    double[] row(int r) {
        Vector v = view.source.getRow(r);
        double[] d = new double[v == null ? 0 : v.size()];
        for (int i = 0; i < d.length; i++) d[i] = ((Number) v.elementAt(i)).doubleValue();
        return d;
    }

    void layoutChart() {
        Dimension d = getSize();
        plot = new Rectangle(LEFT, HEADER_HEIGHT + TOP, d.width - LEFT - RIGHT,
                             d.height - HEADER_HEIGHT - TOP - BOTTOM);
        xmin = ymin = Double.MAX_VALUE;
        xmax = ymax = -Double.MAX_VALUE;
        for (int s = 0; s < seriesCount(); s++) {
            double[] x = row(2 * s), y = row(2 * s + 1);
            for (int i = 0; i < x.length && i < y.length; i++) {
                xmin = Math.min(xmin, x[i]);
                xmax = Math.max(xmax, x[i]);
                ymin = Math.min(ymin, y[i]);
                ymax = Math.max(ymax, y[i]);
            }
        }
        if (xmin > xmax) { xmin = 0; xmax = 1; }
        if (ymin > ymax) { ymin = 0; ymax = 1; }
        if (xmin == xmax) { xmin -= 1; xmax += 1; }
        if (ymin == ymax) { ymin -= 1; ymax += 1; }
    }

    int px(double x) {
        return plot.x + (int) Math.round((x - xmin) * plot.width / (xmax - xmin));
    }

    int py(double y) {
        return plot.y + plot.height - (int) Math.round((y - ymin) * plot.height / (ymax - ymin));
    }

    String xLabel(double x) {
        JCAxis a = view.xAxis;
        if (a.annotationMethod != JCAxis.TIME_LABELS) return String.valueOf((float) x);
        return new SimpleDateFormat("HH:mm:ss").format(new Date(a.timeBase.getTime() + (long) (x * a.timeUnit)));
    }

    void fill(Graphics g, JCChartArea area, int x, int y, int w, int h) {
        g.setColor(area.getBackground() != null ? area.getBackground() : getBackground());
        g.fillRect(x, y, w, h);
        g.setColor(Color.gray);
        for (int i = 0; area.borderType != 0 && i < area.borderWidth; i++)
            g.draw3DRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i, false);
    }

    public synchronized void paint(Graphics g) {
        layoutChart();
        Dimension d = getSize();
        fill(g, header, 0, 0, d.width, HEADER_HEIGHT);
        if (header.getFont() != null) g.setFont(header.getFont());
        String title = view.source == null ? "" : view.source.getName();
        FontMetrics fm = g.getFontMetrics();
        g.setColor(header.getForeground() != null ? header.getForeground() : Color.black);
        g.drawString(title, (d.width - fm.stringWidth(title)) / 2, (HEADER_HEIGHT + fm.getAscent()) / 2);

        fill(g, chartArea, 0, HEADER_HEIGHT, d.width, d.height - HEADER_HEIGHT);
        fill(g, chartArea.getPlotArea(), plot.x, plot.y, plot.width, plot.height);
        if (chartArea.getFont() != null) g.setFont(chartArea.getFont());
        fm = g.getFontMetrics();
        Color text = chartArea.getForeground() != null ? chartArea.getForeground() : Color.black;
        for (int i = 0; i <= 5; i++) {
            double y = ymin + i * (ymax - ymin) / 5;
            g.setColor(view.yAxis.gridStyle.lineStyle.color);
            g.drawLine(plot.x, py(y), plot.x + plot.width, py(y));
            g.setColor(text);
            String label = String.valueOf((float) y);
            g.drawString(label, plot.x - fm.stringWidth(label) - 4, py(y) + fm.getAscent() / 2);
        }
        double step = view.xAxis.numSpacing > 0 ? view.xAxis.numSpacing : (xmax - xmin) / 5;
        while ((xmax - xmin) / step > 8) step *= 2;
        for (double x = Math.ceil(xmin / step) * step; x <= xmax; x += step) {
            g.drawLine(px(x), plot.y + plot.height, px(x), plot.y + plot.height + 4);
            String label = xLabel(x);
            g.drawString(label, px(x) - fm.stringWidth(label) / 2, plot.y + plot.height + 6 + fm.getAscent());
        }
        if (chartArea.axisBoundingBox) g.drawRect(plot.x, plot.y, plot.width, plot.height);

        for (int s = 0; s < seriesCount(); s++) {
            double[] x = row(2 * s), y = row(2 * s + 1);
            g.setColor(SERIES_COLORS[s % SERIES_COLORS.length]);
            for (int i = 0; i < x.length && i < y.length; i++) {
                g.fillRect(px(x[i]) - 1, py(y[i]) - 1, 3, 3);
                if (i > 0) g.drawLine(px(x[i - 1]), py(y[i - 1]), px(x[i]), py(y[i]));
            }
        }
    }

    boolean picks(MouseEvent e) {
        int keys = e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK | InputEvent.META_MASK);
        for (int i = 0; i < triggers.size(); i++) {
            EventTrigger t = (EventTrigger) triggers.elementAt(i);
            if (t != null && t.action == EventTrigger.PICK && t.modifiers == keys) return true;
        }
        return false;
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_CLICKED && picks(e)) {
            JCDataIndex nearest = null;
            int best = PICK_DISTANCE * PICK_DISTANCE + 1;
            synchronized (this) {
                layoutChart();
                for (int s = 0; s < seriesCount(); s++) {
                    double[] x = row(2 * s), y = row(2 * s + 1);
                    for (int i = 0; i < x.length && i < y.length; i++) {
                        int dx = px(x[i]) - e.getX(), dy = py(y[i]) - e.getY();
                        if (dx * dx + dy * dy < best) {
                            best = dx * dx + dy * dy;
                            nearest = new JCDataIndex(s, i);
                        }
                    }
                }
            }
            if (nearest != null) {
                JCPickEvent pe = new JCPickEvent(this, nearest);
                Vector l = (Vector) pickListeners.clone();
                for (int i = 0; i < l.size(); i++) ((JCPickListener) l.elementAt(i)).pick(pe);
            }
        }
        super.processMouseEvent(e);
    }
}
