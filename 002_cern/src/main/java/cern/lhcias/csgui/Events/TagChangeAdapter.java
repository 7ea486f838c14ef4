/*
 * Distributes tag-change events to listeners, each optionally filtered by its own tag list. The
 * two vectors must stay index-aligned: every add, remove or subscribe touches both at the same
 * position. A null list means the listener gets each event unchanged. A non-null list makes
 * receiveTagChange build a fresh event holding only the subscribed tags that changed.
 * getSubscribedTags returns the union of all non-null lists.
 */
package cern.lhcias.csgui.Events;

import cern.lhcias.csgui.interfaces.TagChangeListener;

import java.util.Vector;

public class TagChangeAdapter implements TagChangeListener
{
  Vector myListeners = new Vector();
  Vector listenerTagList = new Vector();


  public TagChangeAdapter()
  {
  }

  public synchronized void addTagChangeListener(TagChangeListener t)
  {
    if (myListeners.indexOf(t) < 0)
    {
      myListeners.addElement(t);
      // A new listener starts with null, meaning it receives all tags.
      listenerTagList.addElement(null);
    }
  }


  public synchronized void removeTagChangeListener(TagChangeListener t)
  {
    int i;

    // The index is taken before removal so the matching tag-list slot goes at the same position.
    i = myListeners.indexOf(t);

    if (i>-1)
    {
      myListeners.removeElement(t);
      listenerTagList.removeElementAt(i);
    }
  }

  public synchronized void subscribeTagList(TagChangeListener t, Vector tagList)
  {
    int i;
    Vector realTagList = new Vector();

    if (tagList != null)
    {
      // Duplicates are dropped: [a, b, a] becomes [a, b]. A null tagList resets the listener to
      // receive everything.
      for (i=0; i < tagList.size(); i++)
      {
        if (realTagList.contains(tagList.elementAt(i)) == false)
        {
          realTagList.addElement(tagList.elementAt(i));
        }
      }
    }
    else realTagList = null;

    i = myListeners.indexOf(t);
    // Subscribing also registers a listener not yet added.
    if (i < 0)
    {
      myListeners.addElement(t);
      listenerTagList.addElement(realTagList);
    }
    else
    {
      listenerTagList.setElementAt(realTagList, i);
    }
  }


  public void receiveTagChange(TagChangeEvent t)
  {
    int i, j;
    TagChangeEvent tagFilter;
    Vector tempTagList;

    for (i=0; i<myListeners.size(); i++)
    {
      if (listenerTagList.elementAt(i) != null)
      {
        tagFilter = new TagChangeEvent(this);
        tempTagList = (Vector)listenerTagList.elementAt(i);
        for (j=0; j<tempTagList.size(); j++)
        {
          // Example: event holds [x, y], subscription is [y, z], so the filtered event holds [y].
          if (t.contains((String)tempTagList.elementAt(j)))
          {
            tagFilter.addTag((String)tempTagList.elementAt(j));
          }
        }
        // A listener none of whose tags changed is not called at all.
        if (tagFilter.size() > 0) ((TagChangeListener)myListeners.elementAt(i)).receiveTagChange(tagFilter);
      }
      else
      {
        ((TagChangeListener)myListeners.elementAt(i)).receiveTagChange(t);
      }
    }
  }

  public Vector getSubscribedTags()
  {
    int i, j;
    Vector subsTags = new Vector();
    Vector tempVector;

    for (i=0; i<listenerTagList.size(); i++)
    {
      tempVector = (Vector)listenerTagList.elementAt(i);
      // Null lists add nothing to the union.
      if (tempVector != null)
      {
        for (j=0; j<tempVector.size(); j++)
        {
          if (subsTags.contains(tempVector.elementAt(j)) == false)
          {
            subsTags.addElement(tempVector.elementAt(j));
          }
        }
      }
    }

    return subsTags;
  }

}
