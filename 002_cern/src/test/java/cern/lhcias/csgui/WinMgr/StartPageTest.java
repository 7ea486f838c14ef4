/*
 * Tests the program opened on index.html: the view and tags its start configuration defines,
 * reading values through the menu's Fetch button until it is pressed again, writing a value typed
 * into a text field to the server, and reading a tag inserted by name. A Program is opened before
 * each test and closed after it, and server values are set and read through p.values.
 */
package cern.lhcias.csgui.WinMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cern.lhcias.csgui.TagsView.CompoundView;

import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The applet's page in the host, on the stand-in HTTP data server. */
public class StartPageTest {
    Program p;

    @Before
    public void open() throws Exception {
        p = new Program().open("index.html");
    }

    @After
    public void close() {
        p.close();
    }

    @Test
    public void startConfigShowsTheViewAndDefinesItsTags() {
        CompoundView view = (CompoundView) p.cm.MainViewMgr.getTagsView();
        // The page's view has four components and defines the three tags, in this order.
        assertEquals(4, view.getComponentNb());
        assertEquals(Arrays.asList("T1", "T2", "MODE"), p.cm.tc.getTagNames());
        // the view's "#DataServer plc1" is the page's server, not a second one
        assertEquals(1, p.cm.driversType.getDataServers().size());
        // assertSame requires T2 to be bound to the same driver object that is registered under
        // plc1.
        assertSame(p.cm.driversType.getDataServer("plc1"), p.cm.tc.getTag("T2").getDataServer());
    }

    @Test
    public void fetchReadsTheServersValuesUntilStopped() throws Exception {
        MenuPanel menu = p.menu();
        // The Fetch button toggles reading: this first press starts it.
        menu.imageButtonFetch_actionPerformed(null);
        Program.waitFor(() -> "42.5".equals(p.value("T1")) && "in service".equals(p.value("MODE")));
        p.values.set("T2", "33");
        Program.waitFor(() -> "33".equals(p.value("T2")));

        // The second press stops reading, so the later change to 34 must not arrive within three
        // seconds and T2 keeps 33.
        menu.imageButtonFetch_actionPerformed(null);
        p.values.set("T2", "34");
        Thread.sleep(3000);
        assertEquals("33", p.value("T2"));
    }

    @Test
    public void aValueTypedInTheViewReachesTheServer() throws Exception {
        p.menu().imageButtonFetch_actionPerformed(null);
        Program.waitFor(() -> "42.5".equals(p.value("T1")));
        // The first TextField in the view must be bound to T1, since the written value is checked
        // on T1 on the server side.
        TextField field = (TextField) Program.find((CompoundView) p.cm.MainViewMgr.getTagsView(), TextField.class);
        field.setText("12.5");
        // setText alone sends nothing; the ActionEvent, as the Enter key would give, makes the
        // field write its value.
        field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, "12.5"));
        Program.waitFor(() -> "12.5".equals(p.values.get("T1")));
    }

    @Test
    public void aTagInsertedByNameIsReadToo() throws Exception {
        // T9 is given a server value before it exists as a tag in the program.
        p.values.set("T9", "7");
        MenuPanel menu = p.menu();
        menu.textField1.setText("T9");
        menu.imageButtonInsert_actionPerformed(null);
        // The insert button opens a FrameCompInsert window, found among all visible frames; get
        // throws if none was opened.
        FrameCompInsert insert = (FrameCompInsert) Arrays.stream(Frame.getFrames())
            .filter(f -> f instanceof FrameCompInsert && f.isVisible()).findFirst().get();
        // The window's insert button adds the component, and the window is disposed so that it
        // does not outlive the test.
        insert.buttonInsert_ActionPerformed(null);
        insert.dispose();

        // Reading starts after the insertion, so the new tag has to be read together with the
        // others.
        menu.imageButtonFetch_actionPerformed(null);
        Program.waitFor(() -> "7".equals(p.value("T9")));
    }
}
