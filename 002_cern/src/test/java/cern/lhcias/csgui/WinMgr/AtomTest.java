/*
 * Serves the values store through an AtomServer and writes m.txt, which declares data server m1
 * with the MD2S protocol and four tags on it. It opens m.txt as a CompoundView, and setup asserts
 * that m1's driver is an MD2SDriver. The tests then read typed values, write some back and stop
 * and restart polling through that driver.
 */
package cern.lhcias.csgui.WinMgr;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.AtomServer;
import unnamed.MD2SDriver;

/** A view whose #DataServer line names the MD2S protocol, on the stand-in atom server. */
public class AtomTest {
    Program p;

    @Before
    public void open() throws Exception {
        p = new Program().open("index.html");
        // Port 0 lets the system choose a free port, read back with getPort for the #DataServer
        // line.
        AtomServer server = new AtomServer(p.values, 0);
        p.file("m.txt", "#DataServer m1;MD2S;;localhost;" + server.getPort() + ";;0;200;true;\n"
            + "#TagDef VALVE;0;0;1;0;1;true;false;m1;true;1;,COUNT;0;0;100;0;100;true;false;m1;true;1;,"
            + "LEVEL;0;0;10;1;9;true;false;m1;true;1;,STATE;0;0;0;0;0;false;false;m1;true;0;\n"
            + "component TEXT_TYPE 10 10 95 95 COUNT\n");
        p.openView("CompoundView", "m.txt");
        assertEquals(MD2SDriver.class, p.cm.driversType.getDataServer("m1").getClass());
    }

    @After
    public void close() {
        p.close();
    }

    @Test
    public void typedAtomsArriveAndAWrittenAtomReadsBack() throws Exception {
        p.fetch();
        // The four tags arrive as different types: a boolean shown as 1, an integer, a decimal and
        // a text.
        Program.waitFor(() -> "1".equals(p.value("VALVE")) && "42".equals(p.value("COUNT"))
            && "3.25".equals(p.value("LEVEL")) && "ready".equals(p.value("STATE")));
        p.tags().setValue("LEVEL", "5.5");
        p.tags().setValue("VALVE", "0");
        // Writing 0 to VALVE reaches the server as "false", while LEVEL keeps 5.5.
        Program.waitFor(() -> "5.5".equals(p.values.get("LEVEL")) && "false".equals(p.values.get("VALVE")));
        p.values.set("COUNT", "43");
        // A later server change to COUNT must arrive while the written values still read back
        // unchanged.
        Program.waitFor(() -> "0".equals(p.value("VALVE")) && "5.5".equals(p.value("LEVEL")) && "43".equals(p.value("COUNT")));
    }

    @Test
    public void pollingBeginsOnEveryStart() throws Exception {
        // Each round starts reading, waits for the new count and stops again, so polling must
        // restart on every one of the 30 starts.
        for (int i = 0; i < 30; i++) {
            String count = String.valueOf(i);
            p.values.set("COUNT", count);
            p.fetch();
            Program.waitFor(() -> count.equals(p.value("COUNT")));
            p.fetch();
        }
    }

    @Test(timeout = 30000)
    public void stoppingReadingLetsTheRefreshInProgressFinish() throws Exception {
        // outside COUNT's limits: its alarm comes on the driver's thread, before LEVEL and STATE are read
        p.values.set("COUNT", "500");
        // inRefresh opens once the listener is inside COUNT's alarm, and release keeps the refresh
        // held there until the test lets it go.
        CountDownLatch inRefresh = new CountDownLatch(1), release = new CountDownLatch(1);
        p.tags().addAlarmListener(alarm -> {
            // Only the first COUNT alarm blocks; later ones and other tags' alarms return at once.
            if (!(alarm.group + alarm.text).contains("tag COUNT ") || inRefresh.getCount() == 0) return;
            inRefresh.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
            }
        });
        p.fetch();
        inRefresh.await();
        // Stop is pressed from another thread while the refresh is held. After 500 ms the refresh
        // is released, and STATE must then be read without an acquisition error.
        new Thread(p::fetch).start();
        Thread.sleep(500);
        release.countDown();
        Program.waitFor(() -> !p.tags().getTag("STATE").getAcquisitionError());
    }
}
