/*
 * Keeps a list of tag names, subscribes to their changes and repaints on each change, with init
 * and TagListHasChanged as hooks that do nothing here. instantiate stores the adapters, parses the
 * comma-separated configuration into TagstoView, calls init and then subscribes, so init already
 * sees the list. addTag and removeTag edit the same list, run TagListHasChanged and subscribe
 * again, which needs tadapter from instantiate. getTags and getDoubles turn the names into Tag
 * objects and values in list order.
 */
package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.AlarmEvent;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagChangeEvent;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.Panel;
import java.awt.event.MouseListener;
import java.util.Vector;

public class PanelMTagsView extends Panel implements TagsView
{

  /**
   * The type name this view answers to in doYouImplement, getPossibleTypes and getViewType.
   */
  public String TYPE = "PanelMTagsView";
    
  /**
   * These fields are set only by instantiate.
   */
  public TagChangeAdapter tadapter;
  /**
   * Tag names in display order, with duplicates kept. getTagNames returns this same vector, not a
   * copy.
   */
  public Vector TagstoView = new Vector();
  public TagArrays tagArrays;
  public TagClickedAdapter tcadapter;
  public OpenViewAdapter ovadapter;
  public configurationMgr cM;
  public AlarmAdapter alarmAdapter;

  Vector myListeners = new Vector();
  Vector myAlarmListeners = new Vector();
  
  public synchronized void addTagClickedListener ( TagClickedListener 
						     aListener )
  {
      myListeners.addElement ( aListener );
  }
  
  public synchronized void removeTagClickedListener ( TagClickedListener 
						      aListener )
  {
      myListeners.removeElement ( aListener );
  }

  
  
  
    /**
     * Passes one event for this panel to each registered listener in order of registration.
     */
    public void fireTagClickedEvent(String fTagName)
  {
      TagClickedEvent m = new TagClickedEvent( this );
      
      m.setTagName(fTagName);
      
    // send the message to the listeners...
      for (int i=0; i< myListeners.size() ; i++ )
      {
	  TagClickedListener ml = 
	      (TagClickedListener) myListeners.elementAt( i );
	  ml.receiveTagClicked( m );
      }
  }
  
  
  public synchronized void addAlarmListener ( AlarmListener aListener )
  {
      myAlarmListeners.addElement ( aListener );
  }

  public synchronized void removeAlarmListener ( AlarmListener aListener )
  {
      myAlarmListeners.removeElement (aListener);
  }

  /**
   * Works like the click event, with the tag name, message and long date value carried in the
   * AlarmEvent.
   */
  void fireAlarmEvent(String ftagname, String fmessage, long fdate)
  {
      AlarmEvent m = new AlarmEvent( this, ftagname, fmessage, fdate );
      
      for (int i=0; i < myAlarmListeners.size() ; i++ )
	{
	  AlarmListener ml = 
	      (AlarmListener) myAlarmListeners.elementAt( i );
	  ml.receiveAlarm( m );
	} 
  }
  
  public void removeOpenViewListener(OpenViewListener l)
  {
      // Do nothing
  }
  public void addOpenViewListener(OpenViewListener l)
  {
      // Do nothing
  }



  public PanelMTagsView()
  {
  }
  
  /**
   * Mouse listeners, properties and component lists are not supported: these calls do nothing or
   * return null or zero.
   */
  public void addMouseListener(MouseListener l){}
  public void setProperty(String name,String pname,String pvalue) {}
  public int getComponentNb(){return 0;}
  public Vector getComponentsList(){return null;}
  
  
  
  // identify this component
  public boolean doYouImplement(String s)
  {
      // Matches TYPE ignoring case.
      if(s.equalsIgnoreCase(TYPE))return true;
      return false;
  }
  // return the list of available Types
  public Vector getPossibleTypes()
  {
      Vector v = new Vector();
      v.addElement(TYPE);
      return v;
  }
  // get the values in the type
  public String getViewType()
  {
      return TYPE;
  }
  

  
  /**
   * Vector.removeElement drops only the first matching entry, so a duplicated name stays once. The
   * list changes first, then the hook runs, then the whole list is subscribed again.
   */
  public void removeTag(String t)
  {
      TagstoView.removeElement(t);
      TagListHasChanged();
      tadapter.subscribeTagList(this, TagstoView);
      repaint();
  }
  /**
   * Null entries are skipped, and the hook and resubscription run once after all removals.
   */
  public void removeTag(Vector v)
  {
      for(int i=0;i<v.size();i++)
      {
	  String t = (String)v.elementAt(i);
	  if(t!=null)
	  {
	      TagstoView.removeElement(t);
	  }
      }
      TagListHasChanged();
      tadapter.subscribeTagList(this, TagstoView);
      repaint();
  }
  public void removeTag(TagsView o)
  {
      removeTag(o.getTagNames());
  }
  public void addTag(String t)
  {
      // There is no duplicate check, so adding a name twice puts it in the list twice.
      TagstoView.addElement(t);
      TagListHasChanged();
      tadapter.subscribeTagList(this, TagstoView);
  }
  public void addTag(Vector v)
  {
      for(int i=0;i<v.size();i++)
      {
	  String t = (String)v.elementAt(i);
	  if(t!=null)
	  {
	      TagstoView.addElement(t);
	  }
      }
      TagListHasChanged();
      tadapter.subscribeTagList(this, TagstoView);
  }
  public void addTag(TagsView o)
  {
      addTag(o.getTagNames());
  }
  public void setConfig(String s)
  {
      // The list is replaced rather than cleared, so a vector obtained earlier from getTagNames
      // keeps the old names. No subscription happens here; instantiate subscribes after this call.
      TagstoView = new Vector();
      int i=1;
      // convert s to Vector
      // replace the all the commas by spaces 
      // so get_token can handle it

    String t = s;
    // Commas become spaces, so A,B is read as A B. Tokens are then taken from index 1 upward until
    // get_token returns null.
    t = t.replace(',',' ');


  String tagName = MyUtils.get_token(t,i);
  while(tagName != null)
  { 

    TagstoView.addElement(tagName);

    i++;
    tagName = MyUtils.get_token(t,i);
  }

 TagListHasChanged();


  }
  public String toString()
  {
    // Each name is followed by a comma, so A and B give A,B, and an empty list gives the empty
    // string.
    String s = new String();
    for(int i=0;i < TagstoView.size();i++)
	s = s+"" +TagstoView.elementAt(i)+",";
    return s;
  }
  /** get TagNames for the tag's listener's adapter */
  public Vector getTagNames(){return TagstoView;}
  public Vector getLocalTagNames()
  {
      return getTagNames();
  }
  
  /** INSTANTIATE */
  public void instantiate(TagArrays tagArrays, String config, 
			  TagChangeAdapter tadapter,TagClickedAdapter tcadapter, 
			  OpenViewAdapter ovadapter, configurationMgr cM, 
			  AlarmAdapter alarmAdapter){
    this.tadapter = tadapter;
    this.tagArrays = tagArrays;
    this.tcadapter = tcadapter;
    this.ovadapter = ovadapter;
    this.cM = cM;
    this.alarmAdapter = alarmAdapter;
    
    if (config != null) setConfig(config);
    
    init();
    this.tadapter.subscribeTagList(this, getTagNames());
  }


  /** EVENT MANAGEMENT */
  public void receiveTagChange(TagChangeEvent e){
        repaint();
  }


  void init(){};
  void TagListHasChanged(){}; // automatically called by setconfig, remove tag and addtag

  /**
   * One entry per name in list order, holding whatever getTag returns for it.
   */
  public Vector getTags()
  {
      // construct a vector with the tags to retrieve values from
      Vector dest = new Vector();

    for(int i=0;i<TagstoView.size();i++)
    {
        String tname = (String)TagstoView.elementAt(i);
        dest.addElement(tagArrays.getTag(tname));
    }
    return dest;


  }

  /**
   * Values line up with TagstoView by index.
   */
  public double[] getDoubles()
  {
    // construct an array with the values of the tags
    double[] dest = new double[TagstoView.size()];

    for(int i=0;i<TagstoView.size();i++)
    {
        String tname = (String)TagstoView.elementAt(i);
        dest[i] = tagArrays.getTag(tname).doubleValue();
    }
    return dest;
  }

}
