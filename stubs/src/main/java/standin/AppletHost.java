/*
 * Stand-in for the web browser that hosts the applet, which no longer exists for this JDK: it
 * reads an applet page (the <applet code width height> tag and its <param name value> lines),
 * creates the applet, gives it its parameters and context (document and code base from the
 * page's URL), shows it in a frame of the page's size, calls init() then start(), and stop() then
 * destroy() when the window is closed.
 */
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {
    static final Pattern TAG = Pattern.compile("<\\s*(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    URL page;
    URL codeBase;
    Map attributes = new HashMap();
    Map parameters = new HashMap();
    Map streams = new HashMap();
    Applet applet;
    Frame frame;
    boolean active;

    /** Reads the page, then creates and starts its applet in a frame. */
    public AppletHost(URL page) throws Exception {
        this.page = page;
        StringBuffer html = new StringBuffer();
        InputStream in = page.openStream();
        Reader r = new InputStreamReader(in, "ISO-8859-1");
        for (int c; (c = r.read()) >= 0; ) html.append((char) c);
        in.close();
        Matcher tag = TAG.matcher(html);
        while (tag.find()) {
            Map a = new HashMap();
            Matcher m = ATTRIBUTE.matcher(tag.group(2));
            while (m.find())
                a.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5));
            // Only the last applet tag's attributes are kept, and param tags anywhere on the page
            // go into one set for it, unlike a browser, which gives each applet only the params
            // inside its own applet tag.
            if (tag.group(1).equalsIgnoreCase("applet")) attributes = a;
            else if (a.get("name") != null && a.get("value") != null)
                parameters.put(((String) a.get("name")).toUpperCase(), a.get("value"));
        }
        String code = (String) attributes.get("code");
        if (code == null) throw new IllegalArgumentException("no <applet code=...> in " + page);
        if (code.endsWith(".class")) code = code.substring(0, code.length() - 6);
        codeBase = new URL(page, attributes.get("codebase") != null ? (String) attributes.get("codebase") : ".");
        int width = Integer.parseInt((String) attributes.get("width"));
        int height = Integer.parseInt((String) attributes.get("height"));

        applet = (Applet) Class.forName(code.replace('/', '.')).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        frame = new Frame(page.toString());
        frame.addNotify();
        Insets i = frame.getInsets();
        frame.setSize(width + i.left + i.right, height + i.top + i.bottom);
        frame.add(applet);
        applet.setSize(width, height);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        applet.init();
        frame.setVisible(true);
        applet.validate();
        active = true;
        applet.start();
    }

    /** What the browser does when its window closes: stop() then destroy(). */
    public void close() {
        active = false;
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    public Applet getApplet() {
        return applet;
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return page;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return (String) parameters.get(name.toUpperCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        Insets i = frame.getInsets();
        frame.setSize(width + i.left + i.right, height + i.top + i.bottom);
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return name != null && name.equals(attributes.get("name")) ? applet : null;
    }

    /**
     * This stub lists only the one applet it hosts, unlike a browser, which lists every applet on
     * the page.
     */
    public Enumeration getApplets() {
        Vector v = new Vector();
        v.addElement(applet);
        return v.elements();
    }

    /** There is no browser to show another page in: the request is printed. */
    public void showDocument(URL url) {
        System.out.println("showDocument: " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument: " + url + " in " + target);
    }

    public void showStatus(String status) {
        System.out.println("status: " + status);
        frame.setTitle(page + " - " + status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return (InputStream) streams.get(key);
    }

    public Iterator getStreamKeys() {
        return streams.keySet().iterator();
    }

    /** AppletHost <page URL or file>: opens the page; closing the window ends the program. */
    public static void main(String[] args) throws Exception {
        URL url = args[0].indexOf(':') > 1 ? new URL(args[0]) : new java.io.File(args[0]).toURI().toURL();
        final AppletHost host = new AppletHost(url);
        host.frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
    }
}
