/*
 * Part of the stand-in for the control system's data servers, which are not available: the tag
 * values they hold, in memory, seeded from a file of name=value lines.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Values {
    Map values = new LinkedHashMap();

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

    public synchronized void set(String name, String value) {
        values.put(name, value);
    }

    public synchronized String[] names() {
        return (String[]) values.keySet().toArray(new String[0]);
    }
}
