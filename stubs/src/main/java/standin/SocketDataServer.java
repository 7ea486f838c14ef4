/*
 * Stand-in for the control system's line-protocol data server, which is not available. It
 * listens on a port of this machine and answers each client's lines:
 *   SUB a,b    subscribes to the names (replacing any earlier set) and sends their values at once
 *   UNS        ends the subscription
 *   GET a,b    one reply line with the values
 *   SET a=v    stores the value (no reply)
 * Values go as name=value pairs joined by ',', for the names it holds. A subscriber gets a line
 * whenever one of its names is set. A connection is closed only by its client.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class SocketDataServer implements Runnable, Values.Watcher {
    ServerSocket server;
    Values values;
    Vector clients = new Vector();

    public SocketDataServer(Values values, int port) throws IOException {
        this.values = values;
        server = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
        values.watch(this);
        Thread t = new Thread(this, "SocketDataServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        try {
            while (true) {
                Client c = new Client(server.accept());
                clients.addElement(c);
                Thread t = new Thread(c, "SocketDataServer client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // server closed
        }
    }

    public void changed(String name, String value) {
        for (int i = 0; i < clients.size(); i++) {
            Client c = (Client) clients.elementAt(i);
            Vector subscribed = c.subscribed;
            if (subscribed != null && subscribed.contains(name)) c.send(name + "=" + value);
        }
    }

    /** The values of the names this server holds, as a=1,b=2. */
    String line(String names) {
        StringBuffer line = new StringBuffer();
        String[] n = names.split(",");
        for (int i = 0; i < n.length; i++)
            if (values.get(n[i]) != null)
                line.append(line.length() > 0 ? "," : "").append(n[i]).append('=').append(values.get(n[i]));
        return line.toString();
    }

    class Client implements Runnable {
        Socket socket;
        Vector subscribed;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes("ISO-8859-1"));
                out.flush();
            } catch (IOException e) {
                // the client has gone; its reader ends too
            }
        }

        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                for (String cmd; (cmd = in.readLine()) != null; ) {
                    if (!cmd.startsWith("GET")) System.out.println("socket client: " + cmd);
                    String arg = cmd.length() > 4 ? cmd.substring(4) : "";
                    if (cmd.startsWith("SUB")) {
                        Vector names = new Vector();
                        String[] n = arg.split(",");
                        for (int i = 0; i < n.length; i++) if (n[i].length() > 0) names.addElement(n[i]);
                        subscribed = names;
                        if (line(arg).length() > 0) send(line(arg));
                    } else if (cmd.startsWith("UNS")) {
                        subscribed = null;
                    } else if (cmd.startsWith("GET")) {
                        send(line(arg));
                    } else if (cmd.startsWith("SET") && arg.indexOf('=') > 0) {
                        values.set(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    }
                }
                socket.close();
            } catch (IOException e) {
                // connection lost
            }
            clients.removeElement(this);
        }
    }
}
