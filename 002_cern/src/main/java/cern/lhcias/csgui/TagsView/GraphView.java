/*
 * Abstract AWT canvas that graph views of tags build on: it keeps a legend of tag names with a
 * flag per tag saying whether that tag belongs to the plotted group, derives one vertical value
 * range from the flagged tags' limits, and draws labelled Y ticks. instantiate must run before
 * painting or mouse handling, since it creates the names and listener vectors. The legend reloads
 * names from the tag source whenever its definition date advances. A press on a legend row
 * notifies TagClicked listeners; a press and release on the same row inside the legend's left
 * strip toggles its flag, and a release left of the legend toggles the grid.
 */
package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Events.AlarmAdapter;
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

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

abstract class GraphView
    extends Canvas
    implements TagsView
{
  /**
   * Only the first MAX_TAG tags are drawn in the legend, counted as active, or clickable; the
   * legend box is sized for 18 rows of 15 pixels.
   */
  static public final int    MAX_TAG = 18;
  boolean     grid_on = false;
  Font        textFont, legendFont; //general font

  TagArrays          tc;
  TagChangeAdapter       tadapter;

  /* drawing parameter for group */
  int         x0, y0, canvas_width, canvas_height;
  /**
   * Parallel to names: index i flags names element i; replaced wholesale by fill_name_array.
   */
  boolean[]   Tag_in_group=new boolean[1]; //indicate if tag is used for group view
  /**
   * Starts at 0 so the first paint with a positive definition date loads the names.
   */
  long        last_date; //last definition date
  int         nb_tag;
  /**
   * Legend row under the last mouse press, or -1 when the press was outside the legend.
   */
  int         clicked_tag=-1;
  Vector      names;
  
  //event part of the class :
  Vector  myListeners;
  public synchronized void addTagClickedListener(TagClickedListener l) { 	myListeners.addElement(l); };
  public synchronized void removeTagClickedListener(TagClickedListener l) { myListeners.removeElement(l);  };


  /**
   * Listeners are called in registration order on the painting thread, each receiving the same
   * event object.
   */
  void fireTagClickedEvent(String name)
  {
    TagClickedEvent  event = new TagClickedEvent(this);
    event.setTagName(name);
        for (int i =0; i < myListeners.size(); i++)
        	((TagClickedListener)myListeners.elementAt(i)).receiveTagClicked(event);
  };
  public void addOpenViewListener(OpenViewListener e) {};
  public void removeOpenViewListener(OpenViewListener e) {};
  public void addAlarmListener(AlarmListener e) {};
  public void removeAlarmListener(AlarmListener e) {};
  

  /**
   * Called from instantiate before fonts and vectors are created, so it must not rely on them.
   */
  abstract void local_setup(); //to be used in each graph type initializer subclass

  public void instantiate( TagArrays tc, String type, TagChangeAdapter theTagChangeAdapter, TagClickedAdapter tc_a, OpenViewAdapter ov_a, configurationMgr gm, AlarmAdapter theAlarmAdapter)
  {
    this.tc = tc;
    tadapter =   theTagChangeAdapter;
    
    local_setup();
    textFont = new Font("Helvetica", Font.BOLD, 14);
    legendFont = new Font("Helvetica", Font.PLAIN, 14);
    names = new Vector();
    myListeners = new Vector();
    clicked_tag = -1;
    last_date = 0;
    nb_tag = 0;
  };

  public void setProperty(String type, String value, String description) {};
  public void removeTag(String name_) {};
  public void removeTag(Vector name_) {};
  public void removeTag(TagsView comp_) {};
  public void addTag(String name_) {repaint();};
  public void addTag(Vector name_){repaint();};
  public void addTag(TagsView comp_){repaint();};
  public Vector getTagNames(){ return names; };
  public Vector getLocalTagNames(){ return getTagNames(); }; //same as getTagNames()
  public Dimension getPreferredSize(){return new Dimension(250,100);};

  /**
   * Tick k is drawn at y+height-k*height/steps and labelled low+k*(high-low)/steps; with y=10,
   * height=100, steps=4, low=0, high=100, k=1 gives label 25.0 at v=85. Labels start at x=1, left
   * of the axis.
   */
  void group_draw_vertical_ticks(Graphics g,
                           int x, int y, int width, int height,
                           int steps,
                           double low, double high,
                           int length)
  {
    double   w;
    int   k;
    int v;
    double   px, py, px_step, val;
    Font save_font = g.getFont();
    g.setFont(textFont);
    FontMetrics fm = g.getFontMetrics();

    w          = high - low;

    // draw steps and grid
    py  = new Double(y).doubleValue();
    px  = new Double(height).doubleValue();
    for (k=0; k<=steps; k++) {
        px_step = new Double(k).doubleValue();
        val = low + px_step * w / new Double(steps).doubleValue();
        v = (new Double(py + px - px_step
              * (new Double(height).doubleValue()
              / new Double(steps).doubleValue()))).intValue();
        // With the grid on, each tick line spans the whole plot width instead of just the tick
        // length.
        if(grid_on == true) g.drawLine(x - length, v, x + width, v);
        else                g.drawLine(x - length, v, x, v);
        // Labels above the bottom tick are centred on it by half the ascent; the bottom one sits
        // on its line.
        if(k!=0)
                g.drawString(String.valueOf(val), 1, v + fm.getAscent()/2 );
        else
                g.drawString(String.valueOf(val), 1, v  );
    }
    g.setFont(save_font);
  }

  /**
   * Rebuilds names from the tag source, carrying each kept tag's group flag over by name; a tag
   * not seen before starts active, and tags that vanished lose their flag.
   */
  void fill_name_array(){
    Vector tag; 
    tag = tc.getTagNames();

    boolean[] tmp = new boolean [tag.size()];
    boolean new_tag;

      for (int i=0; i<tag.size(); i++)  {
    new_tag = true;
    for(int k=0; k<nb_tag; k++) {
        if( ((String)tag.elementAt(i)).equals((String)names.elementAt(k)) ) {
      tmp[i] = Tag_in_group[k];
      new_tag = false;
      break;
        }
    }
    // With k bounded by nb_tag, the old names and flags are read only at indexes that
    // fill_name_array itself set.
    if(new_tag == true) tmp[i]=true; 
      }
      nb_tag = tag.size();
      names = tag;
      Tag_in_group = tmp;
  }

  void group_paint_legend(Graphics g){
    int legend_width = 100;
    int legend_height = canvas_height-2;
    int legend_x_off = canvas_width - legend_width - 2;
    int legend_y_off = 1;


      Color save_color = g.getColor();
      Font save_font = g.getFont();
      g.setColor(Color.black);
      g.drawRect(legend_x_off,legend_y_off,legend_width,legend_height);

      g.setFont(legendFont);

      // check if needed to remove or add tag, and if so change position of tag
      long new_date = tc.getDefinitionDate();
      // Reloading only when the date increases keeps user toggles across repaints.
      if (new_date > last_date) {
    fill_name_array();
    last_date = new_date;
      }

      for(int i=0; i<nb_tag && i<MAX_TAG; i++) {
        g.setColor(MyUtils.get_indexed_color(i));
        if(Tag_in_group[i] == true){
      // Row i's box sits at y 11+15i, the same grid getComponentIndex inverts.
      g.fillRect(legend_x_off+7,legend_y_off+10+15*i,10,10);
        }
        else{
      g.drawRect(legend_x_off+7,legend_y_off+10+15*i,10,10);
        }
        g.drawString((String)names.elementAt(i), legend_x_off+20, legend_y_off + 20 + 15*i);
      }
      g.setColor(save_color);
      g.setFont(save_font);
  }
  //returns number of active tags
  int group_active_number()
  {
    int count = 0;
    for(int i=0; i<nb_tag && i<MAX_TAG; i++) {
      if(Tag_in_group[i] == true) count++;
    }
    return count;
  }


  void setLimits()
  {
  	Rectangle r = getBounds();
    x0 = 0;
    y0 = 0;
    canvas_width = r.width;
    canvas_height= r.height;
  }

  /**
   * Returns {min, max} covering all active tags' limits, defaulting to 0..100 when there are no
   * tags. With no tag active the defaults still pass through the rounding below.
   */
  double[] group_get_minmax(){
      double min = 0.;
      double max = 100.;
      double[] val = new double[2];
      boolean isnew = true;

      if(nb_tag < 1){
    val[0] = min;
    val[1] = max;
    return val;
      }

      double[] lim = new double[4];
      for(int i=0; i<nb_tag  && i<MAX_TAG; i++) {
    if(Tag_in_group[i] == true){
        lim = tc.getTag( ((String)tc.getTagNames().elementAt(i)) ).getLimits();
        if(isnew == true){
      min = lim[0];
      max = lim[1];
      isnew = false;
        }
        else{
      if( lim[0] < min) min = lim[0];
      if( lim[1] > max) max = lim[1];
        }
    }
      }
      // to prevent bad ranges like if max < min
      if(max<min) {double swap = max; max = min; min = swap;} // swap

      // to change the range of values to cover the range of values symmetrically around 0
      // if and only if the range of values cross the origin.
      if(max*min < 0.) {
          // Example: limits -3..8 become -8..8.
          max = Math.max(max,Math.abs(min));
          min = -1. * max;
      }

      // round min/max to the order of magnitude of the range
      double range = max - min;
      // A zero range would make the logarithm negative infinity; using 1 gives order 0, so bounds
      // round to whole numbers.
      if(range == 0) range = 1.;
      // Math.rint picks the nearest power of ten: for -8..8 the range 16 gives log10 about 1.2, so
      // order 1, and the bounds become floor(-0.8)*10=-10 and ceil(0.8)*10=10.
      double order = Math.rint(Math.log(range) /Math.log(10.));
      min = Math.floor(min/Math.pow(10.,order)) * Math.pow(10.,order);
      max = Math.ceil(max/Math.pow(10.,order)) * Math.pow(10.,order);

      val[0] = min;
      val[1] = max;
      return val;
  }

  // return the tag index corresponding to mouse coordinate x,y, or -1 outside the legend.
  int getComponentIndex(int x, int y){

      // The legend starts 102 pixels from the right edge; this hit area starts at 95.
      if( x < canvas_width - 95 ) return -1;
      // Inverts the row layout: y=40 gives (40-11)/15 = row 1.
      int row = (y-11)/15;

      // Only the rows drawn, at most MAX_TAG, can be clicked.
      if( row >= nb_tag || row >= MAX_TAG) row = -1;

     return row;
 
  }


//////////////////////////////////////////////////////////////
//           Mouse Events
//////////////////////////////////////////////////////////////


  public boolean mouseDown (Event e, int x, int y){
      clicked_tag = getComponentIndex(x, y);
      if(clicked_tag>-1) {
      	String tag_name = (String)names.elementAt(clicked_tag);
      	fireTagClickedEvent(tag_name);
      }
      // Returning false leaves the press unhandled in the AWT 1.0 event model, so it also reaches
      // the parent.
      return false;
  }

  public boolean mouseUp (Event e, int x, int y){
      boolean ret = true;
      int released_tag = getComponentIndex(x, y);

      // Toggling requires releasing on the row that was pressed, so a drag across rows does
      // nothing.
      if( clicked_tag > -1  &&  clicked_tag == released_tag ) {
    // Only the leftmost 11 pixels of the hit area, around the colour box, toggle the flag.
    if( x < canvas_width - 84 ) {
        if(Tag_in_group[released_tag] == true){
      Tag_in_group[released_tag] = false;
        }
        else {
      Tag_in_group[released_tag] = true;
        }
        // The repaint redraws the legend and the graph with the new group, and false ends the
        // handler before the grid check.
        repaint();
        return false;
    }
      }
      // a click outside the legend toggles the grid
      if( x < canvas_width - 95 ) {
    if(grid_on == true) grid_on = false;
    else if( grid_on == false) grid_on = true;
      }
      repaint(); 
      return ret;
  }
  
  /**
   * Any tag change triggers a full repaint; the event contents are not inspected.
   */
  public void receiveTagChange(TagChangeEvent evt)
  {
  	repaint();
  }


  public int getComponentNb()
  {
  	return 0;
  }
  
  public Vector getComponentsList()
  {
  	return null;
  }
  
  public abstract boolean doYouImplement(String type);
  public abstract void setConfig( String config_string);
  public abstract String getViewType(); 
  public abstract Vector getPossibleTypes(); 
}
