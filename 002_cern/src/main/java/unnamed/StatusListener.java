/*
 * A listener interface whose onStatus receives each StatusEvent.
 */
package unnamed;

public interface StatusListener extends java.util.EventListener {
public  void onStatus(StatusEvent e);
}
