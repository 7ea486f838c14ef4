/*
 * Starts the stand-ins for the control system's servers, which are not available, on one set of
 * values: Servers <folder> <http port> [<socket port> [<atom port>]]. The values are seeded from
 * <folder>/values.txt and the HTTP server serves <folder>.
 */
package standin;

import java.io.File;

public class Servers {
    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        Values values = new Values(new File(folder, "values.txt"));
        HttpDataServer http = new HttpDataServer(folder, values, Integer.parseInt(args[1]));
        System.out.println("HTTP data server on http://localhost:" + http.getPort() + "/");
        if (args.length > 2) {
            SocketDataServer socket = new SocketDataServer(values, Integer.parseInt(args[2]));
            System.out.println("line-protocol data server on localhost:" + socket.getPort());
        }
        if (args.length > 3) {
            AtomServer atoms = new AtomServer(values, Integer.parseInt(args[3]));
            System.out.println("atom server on localhost:" + atoms.getPort());
        }
    }
}
