package cern.lhcias.csgui.interfaces;

import cern.lhcias.csgui.Events.TagChangeEvent;

import java.util.EventListener;

/** 
 *  This interface defines the methods that must be implemented 
 *  by every class interested in receiving tag change events.
 *
 */
public interface TagChangeListener  extends EventListener {

	/**
	 *  This method receives tag change events;
	 *
	 *  @param	tce	Tag change event.
	 */
	public void receiveTagChange(TagChangeEvent tce);
}
