package cern.lhcias.csgui.WinMgr;

import static org.junit.Assert.assertTrue;

import cern.lhcias.csgui.interfaces.TagsView;
import cern.lhcias.csgui.rtdb.TagContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.AppletHost;
import standin.HttpDataServer;
import standin.Values;

/**
 * The program as its users start it: the page and its files copied to a fresh folder, the
 * stand-in data server on them, and a page opened in the applet host.
 */
public class Program {
    public File site;
    public Values values;
    HttpDataServer http;
    AppletHost host;
    CentralManager cm;

    /**
     * Each Program gets its own temporary copy of the page, so files written by one test never
     * reach another.
     */
    public Program() throws IOException {
        site = Files.createTempDirectory("site").toFile();
        // the page's folder, seen from 002_cern or from 001_part
        Path from = new File("src/main/webapp").isDirectory() ? new File("src/main/webapp").toPath()
            : new File("../002_cern/src/main/webapp").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator)
                if (!Files.isDirectory(f)) {
                    // Keeps each file's path below the page folder. toString lets the path resolve
                    // against the other folder's file system.
                    Path to = site.toPath().resolve(from.relativize(f).toString());
                    Files.createDirectories(to.getParent());
                    // Files.copy fails on an existing target; the new folder has none.
                    Files.copy(f, to);
                }
        }
        values = new Values(new File(site, "values.txt"));
        // Port 0 lets the system choose a free port for the data server.
        http = new HttpDataServer(site, values, 0);
    }

    /** Writes a file into the served folder. */
    public Program file(String name, String text) throws IOException {
        // ISO-8859-1 writes one byte per character. Characters it cannot hold are written as '?'.
        Files.write(new File(site, name).toPath(), text.getBytes("ISO-8859-1"));
        return this;
    }

    public Program open(String page) throws Exception {
        host = new AppletHost(new URL("http://localhost:" + http.getPort() + "/" + page));
        // CentralM is static, so it is read only after the host has started the page.
        cm = CentralManager.CentralM;
        return this;
    }

    public void close() {
        if (host != null) host.close();
        http.stop();
        // Disposes every window, including those opened by the views, so none remain for the next
        // test.
        for (Window w : Window.getWindows()) w.dispose();
    }

    /** Types the name into the Save dialog, once it shows, and presses its Save button. */
    public static void save(String name) throws InterruptedException {
        waitFor(() -> window(SaveDialog.class) != null);
        SaveDialog dialog = (SaveDialog) window(SaveDialog.class);
        dialog.configname.setText(name);
        dialog.action(new Event(dialog.OKButton, Event.ACTION_EVENT, null), null);
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(site, name).toPath()), "ISO-8859-1");
    }

    public TagContainer tags() {
        return cm.tc;
    }

    public TagsView mainView() {
        return cm.MainViewMgr.getTagsView();
    }

    /** Opens an entry of the window list in the main panel, as the start configuration does. */
    public void openEntry(String name) {
        cm.openConfig(name);
    }

    /** Opens a view of the type and configuration in the main panel, as the New dialog does. */
    public void openView(String type, String config) {
        cm.createView(type, config, false, 0, 0);
    }

    /** Presses the toolbar's Fetch button, which starts or stops reading. */
    public void fetch() {
        menu().imageButtonFetch_actionPerformed(null);
    }

    /** The tag's value in the program. */
    public String value(String tag) {
        return cm.tc.getTag(tag) == null ? null : cm.tc.getTag(tag).stringValue();
    }

    /** The main toolbar's tag name field. */
    public String toolbarText() {
        return menu().textField1.getText();
    }

    MenuPanel menu() {
        return (MenuPanel) find(host.getApplet(), MenuPanel.class);
    }

    /**
     * Depth-first search that returns the first match, or null when there is none.
     */
    public static Component find(Container c, Class type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return child;
            if (child instanceof Container && find((Container) child, type) != null)
                return find((Container) child, type);
        }
        return null;
    }

    /** The first visible window of the type, or null. */
    public static Window window(Class type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isVisible()) return w;
        return null;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, about 10 s in all. It then checks once more, so a
        // condition still false fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }
}
