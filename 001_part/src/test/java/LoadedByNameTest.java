/*
 * Opens the shipped page in a new Program before each test and closes it after, then checks that
 * views and beans named in the window list are built from this part's classes and follow their
 * tags' values. Each test opens an entry or a view in the main panel and presses Fetch to start
 * reading. It then polls with Program.waitFor until the expected text appears, because values
 * arrive on other threads.
 */
import static org.junit.Assert.assertEquals;

import cern.lhcias.csgui.MD2Ssupport.MD2SBean;
import cern.lhcias.csgui.TagsView.CompoundView;
import cern.lhcias.csgui.WinMgr.Program;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The classes of this part, which the program loads by the names its configuration gives. */
public class LoadedByNameTest {
    /**
     * A new program for each test, so no windows or served files carry over from one test to the
     * next.
     */
    Program p;

    @Before
    public void open() throws Exception {
        p = new Program().open("index.html");
    }

    @After
    public void close() {
        p.close();
    }

    /**
     * Returns the first Label found anywhere inside the bean's component tree, or null if it holds
     * none; the cast requires the element to be an MD2SBean.
     */
    static Label beanLabel(Object bean) {
        return (Label) Program.find((MD2SBean) bean, Label.class);
    }

    @Test
    public void beansShowTheirTagsValue() throws Exception {
        p.openEntry("beans");
        // Starts reading; until then the labels hold no read value.
        p.fetch();
        CompoundView view = (CompoundView) p.mainView();
        Label bean = beanLabel(view.getComponentsList().elementAt(0));
        assertEquals(BSimple2.class, bean.getClass());
        // waitFor polls every 100 ms, up to 100 times, then asserts, so a label that never shows
        // 42.5 fails after about ten seconds instead of hanging.
        Program.waitFor(() -> "42.5".equals(bean.getText()));
        assertEquals("17.0", beanLabel(view.getComponentsList().elementAt(1)).getText());
        // The changed server value must reach the label on a later read, shown as a double: 60
        // appears as "60.0".
        p.values.set("T1", "60");
        Program.waitFor(() -> "60.0".equals(bean.getText()));
    }

    @Test
    public void aTagInsertedIntoABeanIsTheOneItFollows() throws Exception {
        p.openView("MD2SBean", "T1|BEAN_TYPE=BSimple2");
        Label bean = beanLabel(p.mainView());
        p.fetch();
        Program.waitFor(() -> "42.5".equals(bean.getText()));
        // The second press stops reading, so the 33 set below can reach the label only through the
        // tag container's setValue.
        p.fetch();
        p.mainView().addTag("T2");
        p.tags().setValue("T2", "33");
        Program.waitFor(() -> "33.0".equals(bean.getText()));
        // toString gives the bean's configuration, with T2 now in place of T1 ahead of the
        // BEAN_TYPE option.
        assertEquals("T2|BEAN_TYPE=BSimple2", p.mainView().toString());
    }

    @Test
    public void myTestViewListsItsTagsWithValuesAndReportsClicks() throws Exception {
        p.openEntry("mytest");
        p.fetch();
        Program.waitFor(() -> "42.5".equals(p.value("T1")));
        MyTestView view = (MyTestView) p.mainView();

        // One image gets the view's own painting, the other the expected text drawn with the same
        // font, colour and baselines, and every one of the 200 by 50 pixels must match, so any
        // change of font, spacing or line order fails.
        BufferedImage shown = new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB);
        BufferedImage expected = new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB);
        view.paint(shown.getGraphics());
        Graphics g = expected.getGraphics();
        g.setFont(new Font("Helvetica", Font.BOLD, 14));
        g.setColor(Color.black);
        g.drawString("MyTestView", 5, 15);
        g.drawString("T1 = 42.5", 5, 30);
        g.drawString("T2 = 17", 5, 45);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 50; y++)
                assertEquals(expected.getRGB(x, y), shown.getRGB(x, y));

        // With lines drawn at baselines 30 and 45 in a 14 point font, a press at y 35 lies below
        // the T1 line and inside the T2 line, so the view must report T2 to the toolbar.
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 35, 1, false));
        assertEquals("T2", p.toolbarText());
    }
}
