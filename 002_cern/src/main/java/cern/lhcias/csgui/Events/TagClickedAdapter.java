package cern.lhcias.csgui.Events;

import cern.lhcias.csgui.interfaces.TagClickedListener;

import java.util.Vector;

/**
 * Forwards every tag clicked event it receives, unchanged, to its own listeners, the sender
 * included.
 */
public class TagClickedAdapter implements TagClickedListener
{
  Vector myListeners = new Vector();


  public synchronized void addTagClickedListener(TagClickedListener l)
  {
    myListeners.addElement(l);
  }

  public synchronized void removeTagClickedListener(TagClickedListener l)
  {
    myListeners.removeElement(l);
  }

  public void receiveTagClicked(TagClickedEvent e)
  {
    // The size is read on each pass; a listener removed while forwarding moves every later
    // listener down one index.
    for (int i=0; i<myListeners.size(); i++)
      ((TagClickedListener)myListeners.elementAt(i)).receiveTagClicked(e);
  }
}
