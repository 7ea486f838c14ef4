/*
 * Holds the names of changed tags in insertion order, with duplicates allowed; removeTag drops
 * only the first matching entry.
 */
package cern.lhcias.csgui.Events;

import java.util.EventObject;
import java.util.Vector;

public class TagChangeEvent extends EventObject
{
  Vector tagVector = new Vector();

  public TagChangeEvent(Object source)
  {
    super(source);
  }

  public void addTag(String entry)
  {
    tagVector.addElement(entry);
  }

  public void removeTag(String entry)
  {
    tagVector.removeElement(entry);
  }

  public int size()
  {
    return tagVector.size();
  }

  public String elementAt(int i)
  {
    return (String)tagVector.elementAt(i);
  }

  public boolean contains(String entry)
  {
    // A null name is reported absent rather than searched.
    if (entry != null) return tagVector.contains(entry);
    else return false;
  }

}
