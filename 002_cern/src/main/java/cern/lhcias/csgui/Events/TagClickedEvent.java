package cern.lhcias.csgui.Events;

import java.util.EventObject;

/**
 * The public fields may also be read and written directly, bypassing the setters.
 */
public class TagClickedEvent extends EventObject
{
  /**
   * Name of tag that was clicked
   */
  public String TagName;
  /**
   * Flag indicating whether the click event was sent by a component (true)
   * or by a normal tag (false)
   */
  public boolean SentbyComponent = true;

  public TagClickedEvent(Object source)
  {
    super(source);
  }

  public void setTagName(String s)
  {
    TagName = s;
  }

  public void setSentbyComponent(boolean b)
  {
    SentbyComponent = b;
  }

}
