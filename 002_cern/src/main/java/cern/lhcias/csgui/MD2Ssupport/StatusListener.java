/*
 * Callback through which a component receives status events and reacts to their Id.
 */
package cern.lhcias.csgui.MD2Ssupport;

import java.util.EventListener;

public interface StatusListener extends java.util.EventListener {
	public void onStatus(StatusEvent sE);
}
