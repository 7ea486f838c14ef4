/*
 * Stand-in for the Symantec itools RelativeURL, which is not available: it resolves a name
 * against the document base of the applet held by Context, or against the working folder when no
 * applet is set. Absolute URLs are returned as they are.
 */
package symantec.itools.net;

import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import symantec.itools.lang.Context;

public class RelativeURL {
    public static URL getURL(String name) throws MalformedURLException {
        if (name == null) throw new MalformedURLException("null URL");
        Applet applet = Context.getApplet();
        URL base = null;
        if (applet != null) base = applet.getDocumentBase();
        if (base == null) base = new File(System.getProperty("user.dir")).toURI().toURL();
        return new URL(base, name);
    }
}
