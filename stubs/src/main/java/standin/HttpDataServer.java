/*
 * Stand-in for the control system's HTTP data server and the site's configuration pages, which
 * are not available. It serves the files of one folder and answers:
 *   /getdata?tags=a,b&id=N  one name=value line per named tag it holds (all tags without tags=)
 *   /setdata?name=value     stores the value (the raw query, split at the first '=')
 *   /save                   POST of a view's lines: stored as a new file of the folder, whose
 *                           name is the answer
 *   /addconfig?line         appends the line (%20 read as a blank) to the window list views.txt
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class HttpDataServer implements HttpHandler {
    static final String WINDOW_LIST = "views.txt";
    File folder;
    Values values;
    HttpServer server;

    public HttpDataServer(File folder, Values values, int port) throws IOException {
        this.folder = folder;
        this.values = values;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String query = x.getRequestURI().getRawQuery();
        if (query == null) query = "";
        if (path.equals("/getdata")) {
            StringBuffer reply = new StringBuffer();
            String[] names = values.names();
            for (String part : query.split("&"))
                if (part.startsWith("tags=")) names = part.substring(5).split(",");
            for (String name : names)
                if (values.get(name) != null) reply.append(name).append('=').append(values.get(name)).append('\n');
            answer(x, 200, reply.toString());
        } else if (path.equals("/setdata")) {
            int eq = query.indexOf('=');
            if (eq > 0) values.set(query.substring(0, eq), query.substring(eq + 1));
            answer(x, 200, "OK\n");
        } else if (path.equals("/save")) {
            File saved = saveFile(x.getRequestBody());
            answer(x, 200, saved.getName() + "\n");
        } else if (path.equals("/addconfig")) {
            synchronized (this) {
                OutputStream out = new FileOutputStream(new File(folder, WINDOW_LIST), true);
                out.write((query.replace("%20", " ") + "\n").getBytes("ISO-8859-1"));
                out.close();
            }
            answer(x, 200, "OK\n");
        } else {
            File f = new File(folder, path);
            if (!f.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !f.isFile())
                answer(x, 404, "not found\n");
            else {
                byte[] body = Files.readAllBytes(f.toPath());
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
                x.close();
            }
        }
    }

    synchronized File saveFile(InputStream body) throws IOException {
        File f;
        for (int n = 1; (f = new File(folder, "saved" + n + ".txt")).exists(); n++) ;
        Files.copy(body, f.toPath());
        return f;
    }

    static void answer(HttpExchange x, int status, String text) throws IOException {
        byte[] body = text.getBytes("ISO-8859-1");
        x.sendResponseHeaders(status, body.length);
        x.getResponseBody().write(body);
        x.close();
    }
}
