/*
 * Part of the stand-in for the control system's data servers, which are not available: the tag
 * values they hold, in memory, seeded from a file of name=value lines; watchers hear of each
 * value set.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class Values {
    public interface Watcher {
        void changed(String name, String value);
    }

    Map values = new LinkedHashMap();
    Vector watchers = new Vector();

    public Values(File seed) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(seed));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) values.put(line.substring(0, eq), line.substring(eq + 1));
        }
        in.close();
    }

    public synchronized String get(String name) {
        return (String) values.get(name);
    }

    public void set(String name, String value) {
        synchronized (this) {
            values.put(name, value);
        }
        for (int i = 0; i < watchers.size(); i++) ((Watcher) watchers.elementAt(i)).changed(name, value);
    }

    public void watch(Watcher w) {
        watchers.addElement(w);
    }

    public synchronized String[] names() {
        return (String[]) values.keySet().toArray(new String[0]);
    }
}
