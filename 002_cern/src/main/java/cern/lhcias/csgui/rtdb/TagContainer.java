package cern.lhcias.csgui.rtdb;

import cern.lhcias.csgui.Events.AlarmEvent;
import cern.lhcias.csgui.Events.TagChangeEvent;
import cern.lhcias.csgui.Services.DataServerManager;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.DataServer;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagChangeListener;

import java.util.Date;
import java.util.Vector;

/**
 * Holds the tag database as a Vector of Tag objects plus the count nb_tag; every loop reads only
 * the first nb_tag entries, so the count must change together with the Vector on every add, delete
 * and clear.
 */
public class TagContainer implements TagArrays, Runnable {

  private int nb_tag;           //Number of Tag
  Vector tag = new Vector();    //Vector of Tag
  private Vector myListeners;
  TagChangeEvent tagevent;
  Vector firedEvents = new Vector(); // events fired, one for each notification thread started

  private long definitionDate; //timestamp of the definition of the tags
  private DataServerManager dataServerManager=null; //manager of the data servers

  Vector myAlarmListeners = new Vector();

  public TagContainer() {
    myListeners = new Vector();
  }

  /**
   * Add a listener to this instance.
   * This listener will be notified everytime a tag value changes or a new tag is added.
   *
   **/
  public synchronized void addTagChangeListener(TagChangeListener target) {
    myListeners.addElement (target);
  }

  /**
   * Remove a listener from this instance.
   *
   **/
  public synchronized void removeTagChangeListener(TagChangeListener target) {
    myListeners.removeElement(target);
  }

  /**
   * To notify all listeners that a tag change.
   *
   **/
  public void run() {
    int index;
    // Each thread delivers one of the events fired, in the order they were fired, so a later
    // assignment to tagevent does not replace an event still waiting for its thread.
    if (firedEvents.isEmpty()) return;
    TagChangeEvent event = (TagChangeEvent) firedEvents.remove(0);
    if (event==null) return;
    // A copy, so a listener removed meanwhile neither shifts nor cuts the loop
    Vector listeners = (Vector) myListeners.clone();
    for (index=0;index<listeners.size();index++)
      ((TagChangeListener)listeners.elementAt(index)).receiveTagChange(event);
  }

  /**
   * To notify all listeners that a tag have changed.
   *
   **/
  void fireTagChangeEvent() {
    //Spawn a new thread to call the event
    firedEvents.addElement(tagevent);
    Thread t = new Thread(this);
    t.start();
  }

  /**
   * To notify all listeners that a tag have changed.
   *
   **/
  void fireTagChangeEvent(String tagName) {
    // The event is built before the thread is started, which delivers this very event.
    tagevent = new TagChangeEvent(this);
    tagevent.addTag(tagName);
    fireTagChangeEvent();
  }

  /**
   * To notify all listeners that all tags have changed.
   *
   **/
  void fireTagChangeEvent_AllTags() {
    tagevent = new TagChangeEvent(this);
    // Only the first nb_tag entries are listed, matching the count kept by addTag, addConfig and
    // deleteTag.
    for (int i=0;i<nb_tag;i++) {
  	  tagevent.addTag(((Tag)tag.elementAt(i)).getTagName());
    }
    fireTagChangeEvent();
  }

/******************************************************************************/
/* Alarm management */

  /**
   *
   * Add a new alarm listener.
   *
   **/
  public synchronized void addAlarmListener(AlarmListener target) {
    myAlarmListeners.addElement (target);
  }


  /**
   *
   * Remove an existing alarm listener.
   *
   **/
  public synchronized void removeAlarmListener(AlarmListener target) {
    myAlarmListeners.removeElement(target);
  }


  /**
   *
   * To notify all listeners of a new alarm.
   *
   **/
  void fireAlarmEvent(String nameoftag, String error, long timestamp) {
    AlarmEvent al = new AlarmEvent(this, nameoftag, error, timestamp);
    // Listeners are called on the caller's thread, unlike tag change events which run on a new
    // thread.
    for (int index=0;index<myAlarmListeners.size();index++)
      ((AlarmListener)myAlarmListeners.elementAt(index)).receiveAlarm(al);
  }


  /**
   *
   * Called by a DataServer before refresh data.
   *
   **/
  public boolean beforeRefreshData() {
      // Every tag is first marked as an acquisition error, so after the refresh the tags still
      // flagged are those the server never updated.
      setAllAcquisitionError();
      // A fresh event collects the names added by the updateValue and updateInvalidValue calls
      // during the refresh; those methods fail if this event was never created.
      tagevent = new TagChangeEvent(this);
      return true;
  }

  /**
   *
   * Called by a DataServer when a refresh fails.
   *
   **/
  public boolean onRefreshError(String error) {
    System.out.println(error+"\n");
    return true;
  }

  /**
   *
   * Called by a DataServer after refresh data.
   * It fires a tag change event.
   *
   **/
  public boolean afterRefreshData() {
    // Sends the single event collected since beforeRefreshData, carrying every tag touched by the
    // refresh.
    fireTagChangeEvent();
    if (AcquisitionError())
        System.out.println("Load Error: "+getNamesOfTagsOnError()+"\n");
    return true;
  }


/******************************************************************************/

  ///Set a variable that makes the link to the DataServer
  public void setDataServerManager(DataServerManager t) {
    dataServerManager = t;
  }

  /******************************************************************************/
  ///Check if tag is inside limits
  private boolean insideLimits(Tag t) {
    // Invalid tags never raise a limit alarm; only elements 2 and 3 of the limits array are
    // checked, as lower and upper bound.
    if (t.isValid()) {
        double dvalue=t.doubleValue();
        double lim[]=t.getLimits();
        if (dvalue<lim[2] || dvalue>lim[3])
            return false;
    }
    return true;

  }

  /******************************************************************************/

  public void setValue(String name, String value) {

    // A dotted name such as "pump.unit" sets property "unit" of tag "pump" instead of a value.
    if (name.indexOf('.') > -1) {
  	  setTagProperty (name,value);
      return;
    }
    int i=0;
    int occ=0;
    // An unknown name is created first, which also fires its own change event before the value
    // event.
    if (get_tag_index(name)==-1)
  	  addTag(name);

    // Walks every tag sharing this name by occurrence number; the loop ends when get_tag_index
    // returns -1 for the next occurrence.
    while (i>=0)  {
      i=get_tag_index(name,occ);

      if (i>=0) {
        ((Tag)(tag.elementAt(i))).setValue (value);
        // Each occurrence spawns its own notification thread.
        tagevent=new TagChangeEvent(this);
  	    tagevent.addTag(name);
        fireTagChangeEvent();

        if (insideLimits(((Tag)(tag.elementAt(i))))==false) {
            fireAlarmEvent("[TagContainer]","tag "+name+" is outside limits",
                           (new Date()).getTime());
        }

        try {
          // Only the first occurrence is written back to its data server, so duplicates do not
          // cause repeated writes.
          if (((Tag)(tag.elementAt(i))).isRemote()==true && occ==0)
          ((Tag)(tag.elementAt(i))).getDataServer().write(name, value);
        } catch (Exception e) {
          // Write errors are ignored
        }
      }
      occ++;
    }
  }


  /******************************************************************************/

  public void setValue(String name, String value, long timestamp) {
    if (name.indexOf('.') > -1) {
  	  setTagProperty(name, value);
  	  return;
    }
    int i=0;
    int occ=0;

    if (get_tag_index(name)==-1)
  	  addTag(name);

    while (i>=0)  {
      i=get_tag_index(name,occ);

      if (i>=0) {
        ((Tag)(tag.elementAt(i))).setValue(value,timestamp);

        if (insideLimits(((Tag)(tag.elementAt(i))))==false) {
        fireAlarmEvent("[TagContainer]","tag "+name+" is outside limits",timestamp);
        }

        try {
        if (((Tag)(tag.elementAt(i))).isRemote()==true && occ==0)
             ((Tag)(tag.elementAt(i))).getDataServer().write(name, value);
        } catch (Exception e) {
          // Write errors are ignored, as in the untimed setValue
        }

        tagevent=new TagChangeEvent(this);
        tagevent.addTag(name);
        fireTagChangeEvent( );

      }
      occ++;
    }
  }


  /******************************************************************************/

  /**
    Set a property of a tag; the name is given as tagname.property.
  **/

  public void setTagProperty(String name, String value) {
    try  {
      // A name with no dot makes indexOf return -1 and substring throw, which the empty catch
      // swallows.
      String tag_name=name.substring(0,name.indexOf('.'));
      String property_name=name.substring(name.indexOf('.')+1);
      if (tag_name==null || property_name==null) return;

      Tag t=getTag(tag_name);
      if (t==null) return;
      t.setProperty(property_name, value);
    } catch(Exception e) { }
  }

  /******************************************************************************/

  public void updateValue(String name, String value) {
    if (name.indexOf('.') > -1) {
      setTagProperty(name, value);
      return;
    }

    // Unlike setValue, an unknown name is not added; nothing happens for it.
    int i=0;
    int occ=0;

    while (i>=0)  {
      i=get_tag_index(name,occ);

      if (i>=0)   {
        ((Tag)(tag.elementAt(i))).setValue(value);
        if (insideLimits(((Tag)(tag.elementAt(i))))==false) {
            fireAlarmEvent("[TagContainer]","tag "+name+" is outside limits",
                           (new Date()).getTime());
        }
        // Only adds to the pending event; listeners see it when afterRefreshData fires, and
        // tagevent must not be null here.
        tagevent.addTag(name);
      }
      occ++;
    }
  }

  /******************************************************************************/
  /**
    Set the current value and the historical list to invalid.
  **/

  public void updateInvalidValue(String name) {
    int i=0;
    int occ=0;

    while (i>=0)  {
      i=get_tag_index(name,occ);

      if (i>=0) {
        ((Tag)(tag.elementAt(i))).setInvalidValue();
        tagevent.addTag(name);
      }
      occ++;
    }
  }

  /******************************************************************************/

  public void updateValue(String name, String value, long timestamp) {
    if (name.indexOf('.') > -1) {
      setTagProperty(name, value);
      return;
    }

    int i=0;
    int occ=0;

    while (i>=0)  {
      i=get_tag_index(name,occ);

      if (i>=0)  {
        ((Tag)(tag.elementAt(i))).setValue(value,timestamp);

        if (insideLimits(((Tag)(tag.elementAt(i))))==false) {
            fireAlarmEvent("[TagContainer]","tag "+name+" is outside limits",timestamp);
        }

        tagevent.addTag(name);
      }
      occ++;
    }
  }
  /******************************************************************************/
  /**
    Set the current value and historical list to invalid.
  **/

  public void updateInvalidValue(String name, long timestamp) {
    int i=0;
    int occ=0;

    while (i>=0)  {
      i=get_tag_index(name,occ);

      if (i>=0) {
       ((Tag)(tag.elementAt(i))).setInvalidValue(timestamp);
        tagevent.addTag(name);
      }
      occ++;
    }
  }

  /******************************************************************************/

  public void addTag (String name) {
    // Duplicates are never created here, so a name has several occurrences only through addConfig
    // or direct access to the Vector.
    if (get_tag_index(name)<0) {
        tag.addElement(new Tag(name));
        nb_tag++;
        definitionDate=(new Date()).getTime();
        fireTagChangeEvent(name);
    }
  }

  /**
    Add a new tag without creating an event to warn about the new tag.
    If the tag already exists, the existing tag is returned.

    @param name tagname to be added
    @return tag object of the added tag
  **/
  public Tag addTagWithoutEvent(String name) {
      Tag aTag;
      // Same rule as addTag: an existing tag is returned unchanged.
      if (get_tag_index(name)<0) {
          aTag= new Tag(name);
          tag.addElement(aTag);
          nb_tag++;
          definitionDate=(new Date()).getTime();
      } else
          aTag=getTag(name);

      return aTag;
  }



  /* Returns the vector of TagNames contained in tag (Tag[] tag) */
  public Vector getTagNames() {
    int i;
    Vector names=new Vector();

    for (i=0;i<nb_tag;i++)
      names.addElement (((Tag)(tag.elementAt(i))).getTagName());
    return names;
  }

  /* Returns the tagnames that have the remote flag true */
  public Vector getRemoteTagNames() {
    int i;
    Vector names=new Vector();

    for (i=0;i<nb_tag;i++)
      if (((Tag)(tag.elementAt(i))).isRemote() )
         names.addElement (((Tag)(tag.elementAt(i))).getTagName());
    return names;
  }

  /* Returns the tagnames that have the remote flag true for the specific dataserver */
  public Vector getRemoteTagNames(DataServer server) {
    Vector names=new Vector();
    for (int i=0;i<nb_tag;i++) {
       Tag t=(Tag)tag.elementAt(i);

       if (t.isRemote())
         if (t.getDataServer()==server
             || (t.getDataServer()==null && server==dataServerManager.getCurrentDataServer()))  {
               names.addElement(((Tag)(tag.elementAt(i)))
                                .getTagName());
         }
    }
    return names;
  }

  /* Returns the tags that have the remote flag true for the specific dataserver */
  public Vector getRemoteTags(DataServer server) {
    Vector tags=new Vector();
    for (int i=0;i<nb_tag;i++) {
       Tag t=(Tag)tag.elementAt(i);
       if (t.isRemote())
         if (t.getDataServer()==server || (t.getDataServer()==null && server==dataServerManager.getCurrentDataServer()))
               tags.addElement(t);
    }
    return tags;
  }


  /* Returns the vector of Tag objects */
  public Vector getTags() {
    // Returns the live Vector; removing elements through it leaves nb_tag out of step.
    return tag;
  }

  /* Returns the number of Remote Tag */
  public int getNumberOfRemoteTags() {
    int i;
    int nbrem=0;
    for (i=0;i<nb_tag;i++)
      if (((Tag)tag.elementAt(i)).isRemote() )
         nbrem++;
    return nbrem;
  }

  /* Returns the number of Remote Tag on a specific dataserver*/
  public int getNumberOfRemoteTags(DataServer server) {
    int i;
    int nbrem=0;
    for (i=0;i<nb_tag;i++) {
       Tag t=(Tag)tag.elementAt(i);
       if (t.isRemote() )
         if (t.getDataServer()==server || (t.getDataServer()==null && server==dataServerManager.getCurrentDataServer()))
         nbrem++;
    }
    return nbrem;
  }



  /* Returns the number of tags */
  public int getNumberOfTags() {
    return nb_tag;
  }

  /* Delete the tag with the given name */
  public void deleteTag(String name){
    int index=get_tag_index(name);
    if (index>=0) {
      tag.removeElementAt(index);
      nb_tag--;
      definitionDate=(new Date()).getTime();
      fireTagChangeEvent(name);
    }
  }

  /***
      Delete the Tags whose names are not in dbTagNames.
    **/
  public void cleanDataBase(Vector dbTagNames) {
    Vector vtodelete=new Vector();
    String string;

    if (dbTagNames!=null) {
        for (int index=0;index<nb_tag;index++)
          {
           // Always true inside this loop.
           if (index>=0 && index<nb_tag)
              string=(((Tag)(tag.elementAt(index)))).getTagName();
           else string="";

           if (string!=null && string.length()>0) {
              if (!dbTagNames.contains(string))
                  vtodelete.addElement(string);
           }
       }

    }
    // Deletion happens after the scan so that removing elements does not shift indexes while
    // iterating.
    for (int j=0;j<vtodelete.size();j++)
       deleteTag((String) vtodelete.elementAt(j));

  }


  /* Clear the data base */
  public void clear() {
    // Clearing fires no change event.
    definitionDate=(new java.util.Date()).getTime();
    nb_tag=0;
    tag.removeAllElements();
  }

  /**
    Get the date when the last definition was done.
    @return Date of last definition
   **/
  public long getDefinitionDate() {
    return definitionDate;
  }

  /**
    Indicate that a definition was sent.
   **/
  private void setDefinitionDate() {
    definitionDate=(new java.util.Date()).getTime();
  }

  /**
    Indicate that a definition was sent.
   **/
  private void setDefinitionDate(long mydate) {
    definitionDate=mydate;
  }


  /* Returns true is a tag exists in the database else returns false*/
  public boolean tagExist(String name) {
    int i;
    for (i=0;i<nb_tag;i++) {
      if (name.equals(((Tag)(tag.elementAt(i))).getTagName())) return true;
    }
    return false;
  }

  /******************************************************************************/

  /* Converts a tag container into its string representation */
  public String toString() {
    int i;
    String return_string="";

    for (i=0;i<nb_tag;i++) {
      return_string=return_string+((Tag)(tag.elementAt(i))).toString();
      return_string=return_string+",";
    }

    return return_string;
  }

  /******************************************************************************/
  /* Set to error acquisition for all the Tag of a data base */
  public void setAllAcquisitionError () {
      int i;
      for (i=0;i<nb_tag;i++) {
        ((Tag) tag.elementAt(i)).setAcquisitionError();
      }
  }

  /******************************************************************************/
  /* Return true if acquisition error occured */
  public boolean AcquisitionError () {
    int i;
    for (i=0;i<nb_tag;i++) {
      if (((Tag) tag.elementAt(i)).getAcquisitionError()) return true;
    }
    return false;
  }

  /******************************************************************************/
  /* Get names of tags on error */
  public String getNamesOfTagsOnError () {
  String names="";
  int i;
    for (i=0;i<nb_tag;i++) {
      if (((Tag) tag.elementAt(i)).getAcquisitionError()) {
        names+=" " +((Tag) tag.elementAt(i)).getTagName();
      }
    }
    return names;
  }


  /** Set the named data server on all tags whose process name matches it.
  **/
  public void setDataServerInTags(String dataServerName) {
      if (dataServerName==null) return;
      if (dataServerManager==null) return;
      DataServer ds=dataServerManager.getDataServer(dataServerName);
      if (ds==null) return;
      for (int i=0;i<nb_tag;i++) {
          Tag atag=(Tag)tag.elementAt(i);
          String tagName=atag.getProcessName();
          if (tagName!=null)
              if (tagName.equals(dataServerName))
                  atag.setDataServer(ds);
      }
  }


  /**
    Set the data server name for the specific tag and link the matching
    DataServer if one is known.
   **/
  public void setDataServerofTag(String tagName, String serverName) {
      int i = get_tag_index(tagName);
      if (i>=0) {
          Tag t=(Tag) tag.elementAt(i);

          t.setProcessName(serverName);
          if (serverName!=null) {
              // Throws if no DataServerManager was set and serverName is not null.
              DataServer ds=dataServerManager.getDataServer(serverName);
              if (ds!=null)
                  t.setDataServer(ds);
          }
      }
  }


  /**
    Clear the database and create the Tag objects from the given definition.

    @param tagdefinition main definition of the tags
 	@see cern.lhcias.csgui.rtdb.Tag
  **/
  public void init(String  tagdefinition) {
      clear();
      addConfig(tagdefinition);
  }


  /* Add a configuration to the tag definition database */
  public void addConfig(String conf) {
      Tag t;

      definitionDate=(new java.util.Date()).getTime();
      String tagname; // Name of tag
      String config; //Configuration string

      conf = conf.trim();
      // A trailing comma guarantees every definition, including the last, ends with a comma.
      if (conf.indexOf (',') == -1) conf += ",";

      // Each definition is "name;...," where the tag name is the text before the first ';'; for
      // "a;1,b;2," the first pass reads tag "a" with config "a;1" and leaves "b;2,".
      while (conf.length() > 1) {

          try {
              // Uses the first ';' in the remaining text, which could lie beyond the next comma.
              tagname = conf.substring (0, conf.indexOf (';'));
  	        config=conf.substring(0,conf.indexOf(','));   // Tag definition

  	        conf = conf.substring (conf.indexOf(',')+1);
  	        if (conf.indexOf(',') == -1) conf += ",";

  	        t=getTag(tagname);
            if (t==null) {
  		      t=new Tag();
  		      tag.addElement(t);
              nb_tag++;
            }
      	    t.setConfig (config);
            String dataServerName=t.getProcessName();
            // Without a data server manager yet, the tag is bound later by setDataServerInTags.
            if (dataServerName!=null && dataServerManager!=null) {
                DataServer ds=dataServerManager.getDataServer(dataServerName);
                if (ds!=null)
                    t.setDataServer(ds);
            }
          } catch (Exception e) {
  		   // Text with no ';' left holds no definition; tags already read are kept.
  		   System.out.println("Bad tag definition: "+conf+"\n");
  		   conf = "";
  	      }
  	}
    // One event covers all tags, including ones defined before this call.
    fireTagChangeEvent_AllTags();
  }

  /* Get the tag with the given name, or null */
  public Tag getTag(String tagname) {
    int i;

    for (i=0;i<nb_tag;i++) {
      if (tagname.equals(((Tag)(tag.elementAt(i))).getTagName())) {
        return (((Tag)(tag.elementAt(i))));
      }
    }
    return null;
  }



  /******************************************************************************/

  /* Private methods */

  private void global_trend_add_null_point() {
    int i;
    // One more than the deepest history, capped at Trend.MAX_VALUES by initHistory, so every tag's
    // trend ends up the same length.
    int max_point_global_trend=getMaxHistoricalLength()+1;
    for (i=0;i<nb_tag;i++) {
      ((Trend)(((Tag)(tag.elementAt(i))).getTagHistory())).initHistory(max_point_global_trend);
    }
  }

  /******************************************************************************/

  private int get_tag_index(String name) {
    int i;
    for (i=0;i<nb_tag;i++) {
      if (name.equals(((Tag)(tag.elementAt(i))).getTagName())) return i;
    }
    return -1;
  }

  /******************************************************************************/
  private String get_tag_name(int i) {
    if (i>=0 && i<nb_tag) return (((Tag)(tag.elementAt(i))).getTagName());
    else return "";
  }

  /******************************************************************************/
  private int get_tag_index(String name, int occurence) {
    int i;
    int j=0;
    // Occurrence 0 is the first match, 1 the second; returns -1 once occurrences run out.
    for (i=0;i<nb_tag;i++) {
        if (name.equals(((Tag)(tag.elementAt(i))).getTagName())) {
            if(j==occurence) return i;
            j++;
        }
    }
    return -1;
  }

  /******************************************************************************/

    public int getMaxHistoricalLength() {
        int i;
        int max=0;
        int th;
        for (i=0;i<nb_tag;i++) {

            th=((Tag)(tag.elementAt(i))).getTagHistory().getHistoryDepth();
            if (th>max) max=th;
        }
        return max;
    }

}
