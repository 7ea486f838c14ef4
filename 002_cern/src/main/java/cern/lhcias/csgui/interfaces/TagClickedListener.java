package cern.lhcias.csgui.interfaces;

import cern.lhcias.csgui.Events.TagClickedEvent;

import java.util.EventListener;

/**
 *  This interface defines the methods that must be implemented 
 *  by every class interested in receiving tag clicked events.
 *
 */
public interface TagClickedListener extends EventListener{

	/**
	 *  This method tells the listener that a user has clicked the tag.
	 *
	 *  @param	te	Tag clicked event.
	 */
	public void receiveTagClicked(TagClickedEvent te);
}
