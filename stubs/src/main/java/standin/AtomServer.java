/*
 * Stand-in for the control system's atom server, which is not available. It listens on a port of
 * this machine and answers, big-endian, each request: an int32 operation, the atom's name ended
 * by '\n', then for a write the value:
 *   32        the atom's type as int32: 0 boolean, 2 int, 4 double, 5 string, taken from the
 *             value's form (true/false, an integer, a number, other text), 6 for no value
 *   1 2 3 6 4 5  read as boolean (byte 1/0), short (int32), int (int32), float (float32), double
 *             (float64), string (bytes and '\n')
 *   11 12 13 16 14 15  write the same types; no reply
 * The values are those of the other stand-ins, so a written atom reads back.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class AtomServer implements Runnable {
    ServerSocket server;
    Values values;

    public AtomServer(Values values, int port) throws IOException {
        this.values = values;
        server = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
        Thread t = new Thread(this, "AtomServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        try {
            while (true) {
                final Socket s = server.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "AtomServer client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // server closed
        }
    }

    static int typeOf(String value) {
        if (value == null || value.length() == 0) return 6;
        if (value.equals("true") || value.equals("false")) return 0;
        try {
            Integer.parseInt(value);
            return 2;
        } catch (NumberFormatException e) {
        }
        try {
            Double.parseDouble(value);
            return 4;
        } catch (NumberFormatException e) {
        }
        return 5;
    }

    static String line(DataInputStream in) throws IOException {
        StringBuffer b = new StringBuffer();
        for (int c; (c = in.readUnsignedByte()) != '\n'; ) b.append((char) c);
        return b.toString();
    }

    double number(String name) {
        String v = values.get(name);
        if (v == null) return 0;
        if (v.equals("true")) return 1;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            while (true) {
                int op = in.readInt();
                String name = line(in);
                switch (op) {
                case 32: out.writeInt(typeOf(values.get(name))); break;
                case 1: out.writeByte(number(name) != 0 ? 1 : 0); break;
                case 2: out.writeInt((short) number(name)); break;
                case 3: out.writeInt((int) number(name)); break;
                case 6: out.writeFloat((float) number(name)); break;
                case 4: out.writeDouble(number(name)); break;
                case 5: out.write((values.get(name) + "\n").getBytes("ISO-8859-1")); break;
                case 11: values.set(name, in.readByte() == 1 ? "true" : "false"); break;
                case 12: values.set(name, String.valueOf((short) in.readInt())); break;
                case 13: values.set(name, String.valueOf(in.readInt())); break;
                case 16: values.set(name, String.valueOf(in.readFloat())); break;
                case 14: values.set(name, String.valueOf(in.readDouble())); break;
                case 15: values.set(name, line(in)); break;
                default:
                    System.out.println("atom server: operation " + op + " not served, connection closed");
                    s.close();
                    return;
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }
}
