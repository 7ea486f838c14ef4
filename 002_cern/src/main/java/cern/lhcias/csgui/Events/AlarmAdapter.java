/*
 * Fans alarm events out to the registered listeners, dropping an alarm whose text and group match
 * the last forwarded one if it arrives within one second of it. The listener that is the event's
 * source is skipped, so a sender never gets its own alarm back.
 */
package cern.lhcias.csgui.Events;

import cern.lhcias.csgui.interfaces.AlarmListener;

import java.util.Date;
import java.util.Vector;

public class AlarmAdapter implements AlarmListener
{
  Vector myListeners = new Vector();
  Object previousSender;
  AlarmEvent previousAlarm;
  long previousTime;


  public synchronized void addAlarmListener(AlarmListener a)
  {
    myListeners.addElement(a);
  }

  public synchronized void removeAlarmListener(AlarmListener a)
  {
    myListeners.removeElement(a);
  }

  public void receiveAlarm(AlarmEvent e)
  {
    Object thisSender;
    AlarmEvent thisAlarm;
    long thisTime;
    int i;

    thisSender = e.getSource();
    thisAlarm = e;
    thisTime = (new Date()).getTime();

    // Check for too close alarms
    if ((previousAlarm == null) || (previousSender == null))
    {
      previousAlarm = thisAlarm;
      previousSender = thisSender;
      // Backdating by 2000 ms makes the gap 2000 > 1000, so the very first alarm is never treated
      // as a repeat.
      previousTime = thisTime - 2000;
    }

    // Example: a matching alarm 800 ms after the last forwarded one is dropped; at 1200 ms it
    // passes. A dropped alarm leaves the stored time unchanged.
    if ((thisAlarm.text.equals(previousAlarm.text) && thisAlarm.group.equals(previousAlarm.group) && (thisTime - previousTime) <= 1000))
    {
      // Alarm popped out too close to previous one (Sender, time difference)!
      return;
    }

    previousSender = thisSender;
    previousTime = thisTime;
    previousAlarm = thisAlarm;

    for (i=0; i<myListeners.size(); i++)
    {
      // previousSender now holds this event's source; identity comparison skips that listener.
      if (previousSender != myListeners.elementAt(i))
      {
        ((AlarmListener)myListeners.elementAt(i)).receiveAlarm(e);
      }
    }
  }
}
