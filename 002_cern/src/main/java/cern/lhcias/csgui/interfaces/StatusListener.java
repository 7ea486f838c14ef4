package cern.lhcias.csgui.interfaces;

import cern.lhcias.csgui.Events.StatusEvent;

import java.util.EventListener;

/** 
 *  This interface defines the methods that must be implemented 
 *  by every class interested in receiving status events.
 *
 */
public interface StatusListener  extends EventListener {

	/**
	 *  This method receives status events;
	 *
	 *  @param	ase	Status event.
	 */
	public void receiveStatus(StatusEvent ase);
}
