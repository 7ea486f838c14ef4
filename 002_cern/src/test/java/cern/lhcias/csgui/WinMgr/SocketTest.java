/*
 * Tests that tags read through a Socket data server get their values, whether the server pushes
 * changes or is polled, and that a value written in the program reaches the server. Before each
 * test the program opens on index.html and a SocketDataServer is built on p.values. openView then
 * writes a view file whose #DataServer line points at that server's port, opens it as a
 * CompoundView and starts reading. Each test changes p.values on the server side and waits until
 * the view's tag shows the new value. The last test plays the server itself on its own socket,
 * sends one value and closes the connection.
 */
package cern.lhcias.csgui.WinMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.lhcias.csgui.Drivers.SocketDriver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.SocketDataServer;

/** Views whose #DataServer line names the Socket protocol, on the stand-in line-protocol server. */
public class SocketTest {
    Program p;
    SocketDataServer server;

    @Before
    public void open() throws Exception {
        p = new Program().open("index.html");
        // The server's port is read later by getPort for the view's #DataServer line, so the view
        // connects to whatever port the server is on.
        server = new SocketDataServer(p.values, 0);
    }

    @After
    public void close() {
        p.close();
    }

    /** Opens a view of S1 and S2 read by a Socket server in the given mode, then starts reading. */
    void openView(String mode) throws Exception {
        // Both #TagDef entries name sock as their data server, and the two TEXT_TYPE components,
        // at x 10 and 110, show S1 and S2.
        p.file("s.txt", "#DataServer sock;Socket;" + mode + ";localhost;" + server.getPort() + ";;0;300;true;\n"
            + "#TagDef S1;0;0;100;10;90;true;false;sock;true;1;,S2;0;0;10;1;9;true;false;sock;true;1;\n"
            + "component TEXT_TYPE 10 10 95 95 S1\ncomponent TEXT_TYPE 110 10 95 95 S2\n");
        p.openView("CompoundView", "s.txt");
        // Confirms that the name sock resolves to a SocketDriver, so the tests exercise the socket
        // path and not another driver.
        assertEquals(SocketDriver.class, p.cm.driversType.getDataServer("sock").getClass());
        // Reading starts here; every test waits for values only after this call.
        p.fetch();
    }

    @Test
    public void subscriptionBringsTheValuesAndEachChange() throws Exception {
        openView("OnChange");
        // The values 12.5 and 4 come from p.values when the server answers; then S2 is changed on
        // the server and the change must be pushed without polling.
        Program.waitFor(() -> "12.5".equals(p.value("S1")) && "4".equals(p.value("S2")));
        p.values.set("S2", "7");
        Program.waitFor(() -> "7".equals(p.value("S2")));
    }

    @Test
    public void pollingReadsTheValuesEveryInterval() throws Exception {
        openView("Polling");
        Program.waitFor(() -> "12.5".equals(p.value("S1")));
        // In Polling mode the new value can only arrive through a later poll.
        p.values.set("S1", "60");
        Program.waitFor(() -> "60".equals(p.value("S1")));
    }

    @Test
    public void aValueThatIsNoNumberIsTextAndLaterValuesStillCome() throws Exception {
        openView("OnChange");
        Program.waitFor(() -> "4".equals(p.value("S2")));
        // A value that is not a number must show as text, and the subscription must go on to
        // deliver the later 7.
        p.values.set("S2", "-");
        Program.waitFor(() -> "-".equals(p.value("S2")));
        p.values.set("S2", "7");
        Program.waitFor(() -> "7".equals(p.value("S2")));
    }

    @Test
    public void aValueSetInTheProgramReachesTheServer() throws Exception {
        openView("OnChange");
        Program.waitFor(() -> "12.5".equals(p.value("S1")));
        // The write goes through the program's tag container and must show up in p.values on the
        // server side.
        p.tags().setValue("S1", "33");
        Program.waitFor(() -> "33".equals(p.values.get("S1")));
    }

    @Test
    public void aConnectionTheServerClosesEndsTheSubscription() throws Exception {
        // Port 0 lets the system choose a free port, which is then written into the view's
        // #DataServer line.
        try (ServerSocket closing = new ServerSocket(0)) {
            p.file("c.txt", "#DataServer sock;Socket;OnChange;localhost;" + closing.getLocalPort() + ";;0;300;true;\n"
                + "#TagDef S1;0;0;100;10;90;true;false;sock;true;1;\ncomponent TEXT_TYPE 10 10 95 95 S1\n");
            p.openView("CompoundView", "c.txt");
            p.fetch();
            try (Socket client = closing.accept()) {
                // The driver's first line on the connection must be the subscription request for
                // S1.
                assertEquals("SUB S1", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
                // One value line in the name=value form with CRLF is sent; leaving the try block
                // then closes the connection.
                client.getOutputStream().write("S1=5\r\n".getBytes());
            }
            Program.waitFor(() -> "5".equals(p.value("S1")));
            // A one-element array lets the lambda count changes, since a local int it captures
            // can't be changed.
            int[] changes = {0};
            p.tags().addTagChangeListener(e -> changes[0]++);
            Thread.sleep(1000);
            // Within a second after the close, fewer than five change events may come, so the
            // ended connection must not keep producing changes.
            assertTrue(changes[0] < 5);
        }
    }
}
