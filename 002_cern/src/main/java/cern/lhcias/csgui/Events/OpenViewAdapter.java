package cern.lhcias.csgui.Events;

import cern.lhcias.csgui.interfaces.OpenViewListener;

import java.util.Vector;

/**
 * Forwards every open view event it receives to its own listeners.
 */
public class OpenViewAdapter implements OpenViewListener
{
  Vector myListeners = new Vector();


  public synchronized void addOpenViewListener(OpenViewListener l)
  {
    myListeners.addElement(l);
  }

  public void receiveOpenView(OpenViewEvent e)
  {
    // The size is read again on each pass, so a listener added while forwarding is reached too.
    for (int i=0; i<myListeners.size(); i++)
      ((OpenViewListener)myListeners.elementAt(i)).receiveOpenView(e);
  }
}
