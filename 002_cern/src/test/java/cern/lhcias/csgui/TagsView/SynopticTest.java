/*
 * Draws synoptic diagrams, both the shipped sample from the window list and small description
 * files written into the served folder, and checks pixels of the painted image, mouse handling and
 * the release of window resources. sample() opens the entry, starts reading and waits for T1
 * before it paints. diagram() writes test.txt and opens it as a SynopticView without reading.
 * Colours are compared as whole RGB ints taken from java.awt.Color.
 */
package cern.lhcias.csgui.TagsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cern.lhcias.csgui.WinMgr.Program;
import cern.lhcias.csgui.WinMgr.TagsInputDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Synoptic diagrams from the shipped sample and from small description files. */
public class SynopticTest {
    /**
     * Color.getRGB includes an opaque alpha, and getRGB on a TYPE_INT_RGB image also reports
     * opaque alpha, so plain equality works.
     */
    static final int RED = Color.red.getRGB(), GREEN = Color.green.getRGB(), BLUE = Color.blue.getRGB();
    Program p;

    @Before
    public void open() throws Exception {
        p = new Program().open("index.html");
    }

    @After
    public void close() {
        p.close();
    }

    /** The sample of the window list, drawn once its tags are read. */
    Synoptic sample() throws Exception {
        p.openEntry("syn");
        p.fetch();
        Program.waitFor(() -> "42.5".equals(p.value("T1")));
        Synoptic syn = (Synoptic) p.mainView();
        ViewsTest.paint(syn);
        return syn;
    }

    /**
     * Each call overwrites test.txt, so a test opens only one diagram from it.
     */
    Synoptic diagram(String text) throws Exception {
        p.file("test.txt", text);
        p.openView("SynopticView", "test.txt");
        return (Synoptic) p.mainView();
    }

    /**
     * Sends a press and release with click count 1 and then again with count 2, which is how AWT
     * reports a double click.
     */
    static void doubleClick(Component c, int x, int y) {
        for (int count = 1; count <= 2; count++) {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, count, false));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, count, false));
        }
    }

    @Test(timeout = 60000)
    public void sampleDrawsItsShapesFromTheTagValues() throws Exception {
        Synoptic syn = sample();
        BufferedImage image = ViewsTest.paint(syn);
        assertEquals(GREEN, image.getRGB(80, 50));            // level bar, 2 * T1 = 85 wide
        assertTrue(GREEN != image.getRGB(120, 50));
        assertEquals(GREEN, image.getRGB(270, 50));           // else branch while T2 <= 40

        p.values.set("T2", "45");
        // The value must be read before repainting, because the branch drawn depends on the value
        // the program holds.
        Program.waitFor(() -> "45".equals(p.value("T2")));
        assertEquals(RED, ViewsTest.paint(syn).getRGB(270, 50));
    }

    @Test(timeout = 60000)
    public void outputsWriteTheirTagsDirectlyOrThroughTheInputDialog() throws Exception {
        Synoptic syn = sample();
        doubleClick(syn, 15, 125);                            // start@(;T4=1;)
        // The output writes its fixed value 1 straight to the server, stored there as "1.0".
        Program.waitFor(() -> "1.0".equals(p.values.get("T4")));

        doubleClick(syn, 12, 105);                            // $T2@(;T2;0<>50)
        // This output names no fixed value, so a dialog asks for one; the test needs it to be
        // visible first.
        Program.waitFor(() -> Program.window(TagsInputDialog.class) != null);
        TagsInputDialog dialog = (TagsInputDialog) Program.window(TagsInputDialog.class);
        ((TextField) Program.find(dialog, TextField.class)).setText("33");
        // Presses the dialog's first Button through the old AWT action method; the typed 33 must
        // then reach the server.
        dialog.action(new Event(Program.find(dialog, Button.class), Event.ACTION_EVENT, null), null);
        Program.waitFor(() -> "33".equals(p.values.get("T2")));
    }

    @Test(timeout = 60000)
    public void mapAreaOpensItsViewInANewWindow() throws Exception {
        Synoptic syn = sample();
        doubleClick(syn, 370, 312);                           // map 300 250 80 30 under view 200 180 0.5 0.5
        // findFirst().get() throws if the map area opened no visible frame titled CompoundView.
        Frame detail = Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible() && "CompoundView".equals(f.getTitle())).findFirst().get();
        CompoundView view = (CompoundView) Program.find(detail, CompoundView.class);
        assertEquals(Arrays.asList("T2", "T2", "T2"), view.getTagNames());
    }

    @Test
    public void ifNestedInASkippedBranchDrawsOnlyTheRightCommands() throws Exception {
        BufferedImage image = ViewsTest.paint(diagram(
            "if (0>1)\nfilledrectangle 0 0 10 10 red\nif (1>0)\nfilledrectangle 20 0 30 10 red\nend\n"
            + "filledrectangle 40 0 50 10 red\nelse\nfilledrectangle 60 0 70 10 red\nend\n"
            + "filledrectangle 80 0 90 10 red\n"
            + "if (0>1)\nif (1>0)\nfilledrectangle 100 0 110 10 red\nelse\nfilledrectangle 120 0 130 10 red\nend\nend\n"));
        StringBuffer drawn = new StringBuffer();
        // The rectangles A to G start at x 0, 20, up to 120 and are 10 wide, so x = 20 * i + 5 at
        // y 5 falls inside rectangle i; a red pixel records its letter.
        for (int i = 0; i < 7; i++)
            if (image.getRGB(20 * i + 5, 5) == RED) drawn.append("ABCDEFG".charAt(i));
        // Trace: A is skipped by the false if, and B, nested in that skipped branch, is skipped
        // whatever its own test gives. C follows B's end but still lies in the skipped branch, D
        // is in the else, and E is unconditional. In the last block, F and G both lie in an outer
        // false branch, so only D and E may show.
        assertEquals("DE", drawn.toString());
    }

    @Test
    public void polygonsAndConstantArcsDraw() throws Exception {
        // The triangle (0,0), (40,0), (0,40) covers (5,5); the arc from 0 to 90 degrees in the 40
        // by 40 box at x 50 is its upper right quarter, so some blue pixel must lie in x 75 to 91,
        // y 0 to 14.
        BufferedImage image = ViewsTest.paint(diagram("filledpolygon 3 0 0 40 0 0 40 red\narc 50 0 40 40 0 90 blue\n"));
        assertEquals(RED, image.getRGB(5, 5));
        boolean arc = false;
        for (int x = 75; x < 92; x++)
            for (int y = 0; y < 15; y++)
                arc |= image.getRGB(x, y) == BLUE;
        assertTrue(arc);
    }

    @Test
    public void aStreamAfterTextIsReadAsTheNextStream() throws Exception {
        // Red at x 30 needs 40, from the stream after the comma, to become the right edge, since
        // 10 would end the rectangle before x 30.
        BufferedImage image = ViewsTest.paint(diagram("filledrectangle 0 0 $(0>1;10;),$(;40;) 10 red\n"));
        assertEquals(RED, image.getRGB(30, 5));
    }

    @Test
    public void anItemOfADrawingScaledToThePanelIsClickedWhereItIsShown() throws Exception {
        // A 2000 by 1500 background larger than the panel makes the drawing scale down by the
        // smaller of the two ratios, the same factor on both axes.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", new File(p.site, "big.png"));
        Synoptic syn = diagram("#Background big.png\n#TagDef W;200;0;1000;0;1000;true;true;plc1;false;1;\n"
            + "whfilledrectangle 1000 750 $W 150 red\n");
        ViewsTest.paint(syn);
        double ratio = Math.min(syn.getWidth() / 2000.0, syn.getHeight() / 1500.0);
        assertTrue(ratio < 0.5);
        // The item spans x 1000 to 1200 (W is 200) and y 750 to 900, so (1100, 825) is its centre;
        // scaled by ratio it must still hit the item and put W in the toolbar.
        syn.dispatchEvent(new MouseEvent(syn, MouseEvent.MOUSE_PRESSED, 0, 0, (int) (1100 * ratio), (int) (825 * ratio), 1, false));
        assertEquals("W", p.toolbarText());
    }

    @Test
    public void aSynopticReplacedInTheMainPanelReleasesItsWindowResources() throws Exception {
        Synoptic syn = diagram("filledrectangle 0 0 10 10 red\n");
        // Displayable means the component has its native resources; after BarGraphView replaces
        // it, it must have none left.
        assertTrue(syn.isDisplayable());
        p.openView("BarGraphView", "T1");
        assertFalse(syn.isDisplayable());
    }
}
