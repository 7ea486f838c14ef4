package cern.lhcias.csgui.Events;

import java.util.EventObject;

/**
 * One alarm: the group that raised it, its text and its date in milliseconds.
 */
public class AlarmEvent extends EventObject
{
  public String group;
  public String text;
  public long date;

  /**
   * EventObject rejects a null source; group and text may be null.
   */
  public AlarmEvent(Object source, String group, String text, long date)
  {
    super(source);
    this.group = group;
    this.text = text;
    this.date = date;
  }
}
