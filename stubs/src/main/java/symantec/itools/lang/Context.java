/*
 * Stand-in for the Symantec itools Context, which is not available: it holds the running applet
 * for the classes that need its context.
 */
package symantec.itools.lang;

import java.applet.Applet;

public class Context {
    static Applet applet;

    public static void setApplet(Applet a) {
        applet = a;
    }

    public static Applet getApplet() {
        return applet;
    }
}
