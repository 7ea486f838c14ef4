/*
 * Opens each kind of view from the window list of the shipped page and starts reading. It checks
 * the result by painting components into images, reading widget state and sending mouse events.
 * openAndFetch is the usual start, and paint, has and click are shared helpers; SynopticTest also
 * uses paint. Values are changed through Program.values and observed through Program.value once
 * the program has read them.
 */
package cern.lhcias.csgui.TagsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.WinMgr.Program;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import jclass.chart.JCChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import symantec.itools.awt.util.ProgressBar;

/** Each view type opened from the window list of the shipped page, on the stand-in server's values. */
public class ViewsTest {
    static final int GREEN = Color.green.getRGB(), RED = Color.red.getRGB(), CYAN = Color.cyan.getRGB();
    Program p;

    @Before
    public void open() throws Exception {
        p = new Program().open("index.html");
    }

    @After
    public void close() {
        p.close();
    }

    /** Opens the entry in the main panel, starts reading and waits for T1's first read. */
    Component openAndFetch(String entry) throws Exception {
        // The result is the main panel's view; callers cast it to the type the entry is expected
        // to create, so another type fails with ClassCastException.
        p.openEntry(entry);
        p.fetch();
        Program.waitFor(() -> "42.5".equals(p.value("T1")));
        return (Component) p.mainView();
    }

    /**
     * Creates an image of the component's current size and calls paint on it directly, off screen.
     * A component with zero width or height makes the BufferedImage constructor throw
     * IllegalArgumentException.
     */
    static BufferedImage paint(Component c) {
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Compares only the low 24 bits, ignoring alpha, and returns at the first match, so it scans
     * the whole image only when the colour is absent.
     */
    static boolean has(BufferedImage image, int rgb) {
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xffffff) == (rgb & 0xffffff)) return true;
        return false;
    }

    /**
     * Sends a single MOUSE_CLICKED event with the given count and no press or release, so only
     * click handling reacts.
     */
    static void click(Component c, int x, int y, int count) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, count, false));
    }

    @Test
    public void singleTagDisplaysFollowTheirLimitsAndDoubleClickCyclesTheMode() throws Exception {
        CompoundView view = (CompoundView) openAndFetch("displays");
        Tagdisplay led = (Tagdisplay) view.getComponentsList().elementAt(1);
        assertEquals("LED_TYPE", led.getViewType());
        // With T1 at its first read value the LED's centre is green, and it turns red once T1 is
        // 95.
        assertEquals(GREEN, paint(led).getRGB(47, 47));

        p.values.set("T1", "95");
        Program.waitFor(() -> "95".equals(p.value("T1")));
        assertEquals(RED, paint(led).getRGB(47, 47));

        // A double click moves the display from LED_TYPE to BAR_TYPE.
        click(led, 10, 10, 2);
        assertEquals("BAR_TYPE", led.getViewType());
    }

    @Test
    public void compoundViewPlacesItsComponentsOnItsBackground() throws Exception {
        CompoundView view = (CompoundView) openAndFetch("displays");
        Vector parts = view.getComponentsList();
        assertEquals(6, parts.size());
        // The fourth component must sit at (310, 10) and be 95 by 95, as placed by its
        // configuration.
        assertEquals(new java.awt.Rectangle(310, 10, 95, 95), ((Component) parts.elementAt(3)).getBounds());
        assertEquals("TREND_TYPE", ((Tagdisplay) parts.elementAt(3)).getViewType());
        assertTrue(view.isBackground);
    }

    @Test
    public void widgetsShowTheirTagsValue() throws Exception {
        CompoundView view = (CompoundView) openAndFetch("widgets");
        Vector parts = view.getComponentsList();
        assertEquals("42.5", ((JComptagView) parts.elementAt(0)).labelComponent.getText());
        // Sliders hold integers: 42.5 shows as 42 and 17 as 17.
        assertEquals(42, ((JComptagView) parts.elementAt(2)).hSlider.getValue());
        assertEquals(17, ((JComptagView) parts.elementAt(3)).vSlider.getValue());
        BufferedImage bar = paint((ProgressBar) ((JComptagView) parts.elementAt(5)).progressBar);
        // The blue fill must cover 30 percent of the bar's width but not 60 percent.
        assertEquals(Color.blue.getRGB(), bar.getRGB(bar.getWidth() * 3 / 10, 10));
        assertTrue(Color.blue.getRGB() != bar.getRGB(bar.getWidth() * 6 / 10, 10));
        assertEquals("17", ((JComptagView) parts.elementAt(6)).textField.getText());
    }

    @Test
    public void movingASliderWritesItsValueToTheServer() throws Exception {
        CompoundView view = (CompoundView) openAndFetch("widgets");
        Component slider = ((JComptagView) view.getComponentsList().elementAt(2)).hSlider;
        // A press and release at x 140 moves the slider; the test needs only a value other than
        // 42, and that value must then be written to the server as T1.
        slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, 0, 140, 15, 1, false));
        slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, 140, 15, 1, false));
        // Read after the release, so the waitFor below compares the server's value with where the
        // slider landed.
        String moved = String.valueOf(((JComptagView) view.getComponentsList().elementAt(2)).hSlider.getValue());
        assertTrue(!moved.equals("42"));
        Program.waitFor(() -> moved.equals(p.values.get("T1")));
    }

    @Test
    public void barGraphDrawsABarPerTagIncludingOneNothingDefined() throws Exception {
        BarGraphView bars = (BarGraphView) openAndFetch("bars");
        bars.addTag("T3");
        p.values.set("T1", "80");
        p.values.set("T3", "70");
        Program.waitFor(() -> "80".equals(p.value("T1")) && "70".equals(p.value("T3")));
        BufferedImage image = paint(bars);
        // The drawing width minus x_border is split into three equal columns, one per tag after T3
        // is added; x_origin + column / 2, 3 / 2 and 5 / 2 are the column centres, sampled at mid
        // height.
        int height = bars.getHeight() - bars.y_border, column = (bars.getWidth() - bars.x_border) / 3;
        int middle = bars.y_origin + height / 2;
        assertEquals(Color.blue.getRGB(), image.getRGB(bars.x_origin + column / 2, middle));
        // The middle column must show only the background at mid height, while the third is drawn
        // in the colour get_indexed_color(2) gives.
        assertEquals(bars.backgroundColor.getRGB(), image.getRGB(bars.x_origin + column * 3 / 2, middle));
        assertEquals(MyUtils.get_indexed_color(2).getRGB(), image.getRGB(bars.x_origin + column * 5 / 2, middle));
    }

    @Test
    public void aBarOfAWhollyNegativeRangeHangsFromTheTopByTheValuesDistanceFromIt() throws Exception {
        p.tags().addConfig("N;-150;-200;-100;-200;-100;true;true;plc1;false;1;");
        p.openView("BarGraphView", "N");
        BarGraphView bars = (BarGraphView) p.mainView();
        BufferedImage image = paint(bars);
        int height = bars.getHeight() - bars.y_border, x = bars.x_origin + (bars.getWidth() - bars.x_border) / 2;
        // Trace: in a range of −200 to −100, −150 lies 50 of 100 units below the top, so the bar
        // hangs over the upper half: blue at a quarter of the height, background at three
        // quarters.
        assertEquals(Color.blue.getRGB(), image.getRGB(x, bars.y_origin + height / 4));
        assertEquals(bars.backgroundColor.getRGB(), image.getRGB(x, bars.y_origin + height * 3 / 4));
    }

    @Test
    public void textLogWritesALinePerTagAndRefresh() throws Exception {
        TextGraphView log = (TextGraphView) openAndFetch("log");
        paint(log);
        // Only the first groupTextnbfilled entries of the table count as lines.
        Vector lines = new Vector(Arrays.asList(log.groupTextTable).subList(0, log.groupTextnbfilled));
        // Each line starts with "name:[ value ]:", and T2 shows "17" rather than "17.0".
        assertTrue(lines.stream().anyMatch(l -> ((String) l).startsWith("T1:[ 42.5 ]:")));
        assertTrue(lines.stream().anyMatch(l -> ((String) l).startsWith("T2:[ 17 ]:")));
    }

    @Test
    public void trendChartDrawsTheHistoryAndPicksAClickedPoint() throws Exception {
        ChartView trend = (ChartView) openAndFetch("trend");
        p.values.set("T1", "60");
        Program.waitFor(() -> "60".equals(p.value("T1")));
        // The second press stops reading, and the pause lets the last refresh reach the chart
        // before it is painted.
        p.fetch();
        Thread.sleep(500);
        JCChart chart = (JCChart) Program.find(trend, JCChart.class);
        BufferedImage image = paint(chart);
        int yellow = Color.yellow.getRGB(), px = -1, py = -1;
        // Looks for a point marker: a pixel whose four diagonal neighbours are all yellow. The
        // last one found is kept, and px stays −1 if none was drawn.
        for (int x = 1; x < image.getWidth() - 1; x++)
            for (int y = 1; y < image.getHeight() - 1; y++)
                if (image.getRGB(x - 1, y - 1) == yellow && image.getRGB(x + 1, y + 1) == yellow
                    && image.getRGB(x - 1, y + 1) == yellow && image.getRGB(x + 1, y - 1) == yellow) {
                    px = x;
                    py = y;
                }
        assertTrue(px > 0);
        // Clicking the marker must fill the name and value fields with T1's series and its last
        // value, 60.0.
        click(chart, px, py, 1);
        assertEquals("T1", trend.NameField.getText());
        assertEquals("60.0", trend.valueField1.getText());
    }

    @Test
    public void aTagRemovedFromTheTrendChartTakesItsSeriesAlong() throws Exception {
        ChartView trend = (ChartView) openAndFetch("trend");
        trend.removeTag("T1");
        // After T1 is removed, data holds two vectors, and the one at index 1 must end with 17.0.
        assertEquals(2, trend.data.size());
        assertEquals(17.0, (Double) ((Vector) trend.data.elementAt(1)).lastElement(), 0);
    }

    @Test
    public void multipleWindowsOpensEachEntryOfTheGroup() throws Exception {
        p.openEntry("group");
        // The group entry opens several windows; the one titled History must hold a chart of T1
        // and T3, with T3 read from process plc2.
        Frame history = Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible() && "History".equals(f.getTitle())).findFirst().get();
        ChartView chart = (ChartView) Program.find(history, ChartView.class);
        assertEquals(Arrays.asList("T1", "T3"), chart.getTagNames());
        assertEquals("plc2", p.tags().getTag("T3").getDataServer().getProcessName());
        history.dispose();
    }

    @Test
    public void statementDisplayPaintsItsValue() throws Exception {
        CompoundView view = (CompoundView) openAndFetch("displays");
        // The fifth component, painted off screen, must contain cyan somewhere, alpha ignored.
        assertTrue(has(paint((Component) view.getComponentsList().elementAt(4)), CYAN));
    }

    @Test
    public void statementLabelShowsItsValue() throws Exception {
        CompoundView view = (CompoundView) openAndFetch("widgets");
        // The statement label shows text, "low", rather than a number.
        assertEquals("low", ((JComptagView) view.getComponentsList().elementAt(1)).labelComponent.getText());
    }
}
