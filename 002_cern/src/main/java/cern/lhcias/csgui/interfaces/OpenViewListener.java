package cern.lhcias.csgui.interfaces;

import cern.lhcias.csgui.Events.OpenViewEvent;

import java.util.EventListener;

/** 
 *  This interface defines the methods that must be implemented 
 *  by every class interested in receiving open view events.
 *
 */
public interface OpenViewListener  extends EventListener {

	/**
	 *  This method receives open view events;
	 *
	 *  @param	aore	Open view event.
	 */
	public void receiveOpenView(OpenViewEvent aore);
}
