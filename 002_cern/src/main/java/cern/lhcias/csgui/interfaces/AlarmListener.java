package cern.lhcias.csgui.interfaces;

import cern.lhcias.csgui.Events.AlarmEvent;

import java.util.EventListener;

/** 
 *  This interface defines the methods that must be implemented 
 *  by every class interested in receiving alarm events.
 *
 */
public interface AlarmListener  extends EventListener {

	/**
	 *  This method receives alarm events;
	 *
	 *  @param	ae	Alarm event.
	 */
	public void receiveAlarm(AlarmEvent ae);
}
