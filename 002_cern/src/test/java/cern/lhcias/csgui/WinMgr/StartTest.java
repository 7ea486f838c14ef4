/*
 * Starts a CentralManager straight from parameter pairs in a plain Frame, without a page, and
 * checks that the frame gets the toolbar, the main panel an empty CompoundView, and the name given
 * by PROCESS_NAME an HTTP driver.
 */
package cern.lhcias.csgui.WinMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cern.lhcias.csgui.Drivers.HTTPDriver;
import cern.lhcias.csgui.TagsView.CompoundView;

import java.awt.Component;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class StartTest {

    /** The program's own start: parameters to a CentralManager in a frame. */
    static CentralManager start(Frame frame, String... params) {
        // Raw Vectors hold names and values at matching indexes; params must alternate name and
        // value, and an odd count throws at params[i + 1].
        Vector names = new Vector(), values = new Vector();
        for (int i = 0; i < params.length; i += 2) {
            names.addElement(params[i]);
            values.addElement(params[i + 1]);
        }
        CentralManager cm = new CentralManager(names, values, frame);
        frame.setSize(680, 500);
        frame.setVisible(true);
        return cm;
    }

    @Test
    public void startShowsToolbarAndEmptyCompoundView() {
        Frame frame = new Frame();
        // With HTTP as communication type and plc1 as process name, the test expects an HTTPDriver
        // registered under plc1.
        CentralManager cm = start(frame, "COMMUNICATION_TYPE", "HTTP", "PROCESS_NAME", "plc1", "DBVIEW", "FALSE");

        assertTrue(Arrays.stream(frame.getComponents()).anyMatch(c -> c instanceof MenuPanel));
        CompoundView view = (CompoundView) cm.MainViewMgr.getTagsView();
        // The view's parent must be the MainViewMgr, that is, the view sits in the main panel.
        assertTrue(((Component) view).getParent() == cm.MainViewMgr);
        assertEquals(0, view.getComponentNb());
        assertNotNull(cm.driversType.getDataServer("plc1"));
        assertTrue(cm.driversType.getDataServer("plc1") instanceof HTTPDriver);
        // The frame is disposed so that its window does not outlive the test.
        frame.dispose();
    }
}
