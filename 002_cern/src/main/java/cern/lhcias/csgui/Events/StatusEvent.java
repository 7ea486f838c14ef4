/*
 * Carries one status report as an element name and value string pair, both empty until set;
 * BCommManager reads them to track access state.
 */
package cern.lhcias.csgui.Events;

import java.util.EventObject;

public class StatusEvent extends EventObject
{
  String statusElement = "";
  String statusValue = "";

  public StatusEvent( Object source)
  {
    super(source);
  }

  public void setStatusElement( String se )
  {
    statusElement = se;
  }

  public String getStatusElement()
  {
    return statusElement;
  }

  public void setStatusValue( String sv )
  {
    statusValue = sv;
  }

  public String getStatusValue()
  {
    return statusValue;
  }

}
