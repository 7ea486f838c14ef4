/*
 * A ViewManager that holds a single TagsView and forwards tag additions and removals to it,
 * passing saves to the CentralManager. Tree display and close do nothing, and the panel reports
 * itself as not resizable.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.interfaces.TagsView;
import cern.lhcias.csgui.interfaces.ViewManager;

import java.awt.Color;
import java.awt.Panel;
import java.util.Vector;

class PanelViewMgr extends Panel implements ViewManager {

  /**
   * Null until setTagsView is called; every forwarding method needs it set first.
   */
  TagsView current_view;
  CentralManager Gstatus;

	public void setup(CentralManager g) {
    Gstatus = g;
   
		setLayout(null);
		setBackground(Color.lightGray);
 
  } 

  public void setTagsView(TagsView v) {
       current_view=v;
       }

  public TagsView getTagsView() {return current_view;}

  public boolean isResizable() {return false;}
  /**
   * Calls with y of zero or below are dropped entirely, so setBounds(0, 0, w, h) leaves both
   * position and size as they were.
   */
  public void setBounds(int x,int y,int width,int height) {
    if (y > 0) super.setBounds(x,y,width,height);}

  public void addTag(String name) {
    current_view.addTag(name);      
  }

  public void addTags(TagsView tv){
      // All names of the source view are passed as one Vector to addTag.
      Vector ts = tv.getTagNames();
      current_view.addTag(ts);
  }

  /**
   * The whole source view is passed to addTag, unlike addTags, which passes only its names.
   */
  public void addComponent(TagsView tv){
      current_view.addTag(tv);
  }
    
  public void removeTag(String name) {
    current_view.removeTag(name);      
  }

  public void removeComponent(TagsView tv) {
    current_view.removeTag(tv);      
  }

  public void showTree()  
        {} 
  public void hideTree()
        {}


  public void Save()
         {Gstatus.Save(current_view);}
        
  public String toString() {
    return current_view.toString();
  }

  public void close() {}
 

  
}
