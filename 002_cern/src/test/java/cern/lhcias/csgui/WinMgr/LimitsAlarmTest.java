/*
 * Lowers T2's high limit to 20 through a LimitsDialog, captures System.out and counts the printed
 * alarm lines for T2. This checks that values outside the limits raise at most one alarm a second.
 */
package cern.lhcias.csgui.WinMgr;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class LimitsAlarmTest {
    Program p;
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @After
    public void close() {
        System.setOut(console);
        p.close();
    }

    int alarms() {
        // A limit of −1 keeps trailing empty pieces, so the number of pieces minus one equals the
        // number of matches, even when a match ends the output.
        return printed.toString().split(":\\[TagContainer\\]:tag T2 is outside limits", -1).length - 1;
    }

    @Test
    public void aValueOutsideTheDialogsLimitsRaisesOneAlarmASecond() throws Exception {
        p = new Program().open("index.html");
        p.openEntry("log"); // no display of T2 that raises alarms of its own
        LimitsDialog limits = new LimitsDialog(p.cm.tc, "T2", new Frame(), false);
        limits.set_value(p.cm.tc, "T2");
        limits.textFieldHigh.setText("20");
        limits.buttonOK_Action(null);
        // Capture starts after setup, so only messages from reading are counted.
        System.setOut(new PrintStream(printed, true));

        p.fetch();
        p.values.set("T2", "30");
        Program.waitFor(() -> alarms() > 0);
        p.fetch();
        // Reading is stopped and more than a second passes, so the next alarm is not held back by
        // the one before; then two values in quick succession must print exactly one alarm.
        Thread.sleep(1200);
        printed.reset();
        p.tags().setValue("T2", "31");
        p.tags().setValue("T2", "32");
        assertEquals(1, alarms());
    }
}
