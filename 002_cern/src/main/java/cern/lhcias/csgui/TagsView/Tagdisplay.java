/*
 * Shows the live value of one tag, or of a '$' statement read through dgslStatement, on an AWT
 * canvas drawn as text, LED, bar or trend. instantiate must run first: it stores the TagArrays
 * store and the TagChangeAdapter that the other methods use, adds a plain tag to the store if
 * absent and subscribes the view to its tag names, and each later change of the shown name
 * subscribes again. A tag change only calls repaint, and paint picks a painter from display_type,
 * raises an alarm event when a valid numeric value leaves its normal band, and marks acquisition
 * errors. Mouse clicks fire tag-clicked events, and a double click steps to the next display type.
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
import cern.lhcias.csgui.Utils.dgslStatement;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;
import cern.lhcias.csgui.interfaces.tagHistory;
import cern.lhcias.csgui.rtdb.Tag;
import cern.lhcias.csgui.rtdb.Trend;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

public class Tagdisplay extends Canvas implements TagsView {
  public static final int TEXT_TYPE = 0;
  public static final int LED_TYPE = 1;
  public static final int BAR_TYPE = 2;
  public static final int TREND_TYPE = 3;
  /**
   * DIAL_TYPE has no case in paint, doYouImplement or getViewType; setNextType uses it only as the
   * point where the cycle wraps back to TEXT_TYPE.
   */
  public static final int DIAL_TYPE = 4;
  static final int TYPE_NB = 5;

  private Font textFont = new Font("Helvetica",Font.BOLD,18);
  private Font legendFont = new Font("Helvetica",Font.PLAIN,9);

  /**
   * Drawing origin and size, recomputed from the current bounds at the start of every paint and
   * read by all the paint_ helpers, so those helpers see the values of the last paint.
   */
  private int x_w_begin,y_w_begin;
  private int w_width, w_height;
  private int display_type = TEXT_TYPE;
  /**
   * Insets on each side, so the trend plot is w_width-20 wide and w_height-10 high.
   */
  private int x_margin = 10, y_margin = 5; /* pour trend */
  private TagArrays ta;
  private String Tagname = "";
  /**
   * When true, getTagNames, the value getters and paint go through ip instead of looking the name
   * up in the tag store.
   */
  private boolean IsStatement = false;
  private String Tags;

  /**
   * Kept from instantiate so that later setConfig, addTag and removeTag calls can resubscribe;
   * those calls fail with a NullPointerException if instantiate has not run.
   */
  TagChangeAdapter Tadapter;
  dgslStatement ip;
  configurationMgr cM;

  public Tagdisplay() {
  };

  /*
   * The 'MouseClicked' event of 'Tagdisplay' was received in this method
   *
   * @param         event                The event sent
   */
  void Tagdisplay_MouseClick(MouseEvent event) {
    // A double click delivers two mouseClicked calls, with counts 1 then 2, so listeners get the
    // tag-clicked event twice and only the second call advances the type. An empty Tagname, as
    // after removeTag, suppresses both.
    if ((event.getClickCount() > 0) && (Tagname.length() > 0)) {
      fireTagClickedEvent(Tagname);
      if (event.getClickCount() == 2) // on doubleclick we show next display
        setNextType();
    }

  }

  /* TagClicked event listeners */
  Vector myListeners = new Vector();
  /*
   * Register TagClickedListener object
   *
   * @param l  The TagClickedListener to register.
   */
  public synchronized  void addTagClickedListener(TagClickedListener l) {
    // Vector allows duplicates: a listener added twice is notified twice, and each
    // removeTagClickedListener call drops one copy.
    myListeners.addElement(l);
  }

  /*
   * Remove the specified TagClicked listener
   *
   * @param l The TagClicked listener
   */
  public synchronized void removeTagClickedListener(TagClickedListener l) {
    myListeners.removeElement(l);
  }

  /**
   * Fire a TagClicked event.
   *
   * @param tag Name of the clicked tag
   */
  void fireTagClickedEvent(String tag) {
    // One event object is built and handed to every listener in registration order.
    TagClickedEvent sclick =
      new TagClickedEvent(this);
    sclick.setTagName(tag);
    for (int i = 0; i < myListeners.size(); ++i) {
      TagClickedListener listener = (TagClickedListener) myListeners.elementAt(i);
      listener.receiveTagClicked(sclick);
    }
  }

  /*
   * OpenView listeners are not supported by this view
   *
   * @param l The OpenView listener
   */
  public void addOpenViewListener(OpenViewListener l) {};
  public void removeOpenViewListener(OpenViewListener l) {};

  /** a Tag in this TagsView has changed */
  public void receiveTagChange(TagChangeEvent event) {
     // The event contents are ignored; paint rereads the current value from the store or the
     // statement, so any change to a subscribed name redraws the whole view.
     repaint();
  }

  /*ALARM EVENTS support*/
  Vector myAlarmListeners = new Vector();
  /*
   * Register AlarmListener object
   *
   * @param l  The AlarmListener to register.
   */
  public synchronized  void addAlarmListener(AlarmListener l) {
    myAlarmListeners.addElement(l);
  }

  /**
   * Remove the specified alarm listener
   *
   * @param l The alarm listener
   */
  public synchronized void removeAlarmListener(AlarmListener l) {
    myAlarmListeners.removeElement(l);
  }

  /**
   * Fire an Alarm event.
   *
   * @param name Alarm message
   * @param time Time as text
   * @param timems Time in milliseconds
   */
  void fireAlarmEvent(String name, String time, long timems) {
    // Called from paint, so alarm listeners run synchronously inside each repaint that finds the
    // value out of limits.
    AlarmEvent aev =
      new AlarmEvent(this, name, time, timems);
    for (int i = 0; i < myAlarmListeners.size(); ++i) {
      AlarmListener aalarm = (AlarmListener) myAlarmListeners.elementAt(i);
      aalarm.receiveAlarm(aev);
    }
  }

  /**
   * Initialises the display for a tag name or a statement starting with '$'.
   *
   */
  public void instantiate(TagArrays t, String _ta,
                          TagChangeAdapter tc, TagClickedAdapter ad,
                          OpenViewAdapter ov, configurationMgr cM,
                          AlarmAdapter ra) {
    // These assignments must come first, because the branch below uses ta and the final subscribe
    // uses tc.
    Tadapter = tc;
    ta = t;
    this.cM = cM;

    // A new listener is added on every call, so instantiating the same view twice would deliver
    // each click twice.
    SymMouse aSymMouse = new SymMouse(this);
    this.addMouseListener(aSymMouse);

    // A leading '$' selects statement mode: the statement is parsed against the same store and the
    // tag names it reads are what gets subscribed. A plain name is added to the store if missing
    // so that paint can find it.
    if (_ta.startsWith("$")) IsStatement = true;
    Tagname = _ta;
    if (IsStatement == false) {
      if ((!ta.tagExist(_ta)))
        ta.addTag(_ta);
    }
    else {
      ip = new dgslStatement(dgslStatement.STRING, _ta, ta);
      Tags = ip.getTagNames();
    }

    // Subscribes to the single name for a plain tag, or to every name the statement reads.
    tc.subscribeTagList(this, getTagNames());
  }


  /**
   * Rebinds the view to a new name using the adapter stored by instantiate; unlike instantiate, it
   * adds no mouse listener.
   */
  public void setConfig(String _ta) {
    // a "component ..." line is reduced to its tag token
    if (_ta.startsWith("component")) {
      // Token 7 of the line is taken as the tag name; a null token leaves the view unchanged and
      // does not resubscribe.
      _ta = MyUtils.get_token(_ta, 7);
      if (_ta == null) return;
    }

    if (_ta.startsWith("$")) IsStatement = true;
    Tagname = _ta;
    if (IsStatement == false) {
      if ((!ta.tagExist(_ta)))
        ta.addTag(_ta);
    }
    else {
      ip = new dgslStatement(dgslStatement.STRING, _ta, ta);
      Tags = ip.getTagNames();
    }

    Tadapter.subscribeTagList(this, getTagNames());
  }

  public String toString() {
    return Tagname;
  }

  /**
   * Accepts, ignoring case, the four names that setProperty and getPossibleTypes know; "DIAL_TYPE"
   * is refused.
   */
  public boolean doYouImplement(String show_type) {
    if (show_type.equalsIgnoreCase("TEXT_TYPE"))
       return true;
    if (show_type.equalsIgnoreCase("LED_TYPE"))
       return true;
    if (show_type.equalsIgnoreCase("BAR_TYPE"))
       return true;
    if (show_type.equalsIgnoreCase("TREND_TYPE"))
       return true;
    return false;
  }

  public Vector getPossibleTypes() {
    Vector types = new Vector();
    types.addElement("TEXT_TYPE");
    types.addElement("LED_TYPE");
    types.addElement("BAR_TYPE");
    types.addElement("TREND_TYPE");
    return types;
  }

  /**
   * The view holds no sub-components: a count of 0 and a null list, so callers must check for
   * null.
   */
  public int getComponentNb() { return 0; }
  public Vector getComponentsList() { return null; }
  public Vector getLocalTagNames() { return getTagNames(); }


  public String getViewType() {
    switch (display_type) {
    case TEXT_TYPE:
      return "TEXT_TYPE";
    case LED_TYPE:
      return "LED_TYPE";
    case BAR_TYPE:
      return "BAR_TYPE";
    case TREND_TYPE:
      return "TREND_TYPE";
    }
    return "UNKNOWN_TYPE";
  }

  /**
   * Plain mode returns a new one-element Vector every time, even when Tagname is empty after
   * removeTag, so a subscribe then receives a list holding the empty string.
   */
  public Vector getTagNames() {
    if (IsStatement == false) {
      Vector tagname = new Vector();
      tagname.addElement(Tagname);
      return tagname;
    }
    else {
      return ip.getTagNamesAsVector();
    }
  }

  /**
   * _tag is ignored because the view shows a single name. Only DISPLAY_TYPE is recognised, an
   * unknown value keeps the current type, and no repaint is requested, so the new type appears at
   * the next paint.
   */
  public void setProperty(String _tag, String _property, String _value) {
    if (_property.equalsIgnoreCase("DISPLAY_TYPE")) {
      if (_value.equalsIgnoreCase("TEXT_TYPE")) display_type = TEXT_TYPE;
      if (_value.equalsIgnoreCase("LED_TYPE")) display_type = LED_TYPE;
      if (_value.equalsIgnoreCase("BAR_TYPE")) display_type = BAR_TYPE;
      if (_value.equalsIgnoreCase("TREND_TYPE")) display_type = TREND_TYPE;
    }
  }

  /**
   * Unlike instantiate and setConfig, this resets the statement flag first and treats a name
   * starting with '(' as a statement, so each call decides the mode from the given name alone.
   */
  public void addTag(String tag) {
    IsStatement = false;
    if (tag.startsWith("(")) IsStatement = true;
    Tagname = tag;
    if (IsStatement == false) {
      if ((!ta.tagExist(tag)))
        ta.addTag(tag);
    }
    else {
      ip = new dgslStatement(dgslStatement.STRING, tag, ta);
      Tags = ip.getTagNames();
    }

    Tadapter.subscribeTagList(this, getTagNames());
  }

  /**
   * An empty or all-null list changes nothing and does not resubscribe.
   */
  public void addTag(Vector taglist) {
    // only the first non-null name is used
    for (int i = 0; i < taglist.size(); i++) {
      String tagfromlist = (String) taglist.elementAt(i);
      if (tagfromlist != null) {
        addTag(tagfromlist);
        return;
      }
    }
  }

  public void addTag(TagsView o) {
    addTag(o.getTagNames());
  }

  /**
   * Clearing the flag returns the view to plain mode even if it showed a statement. The
   * resubscribe passes a list holding the empty name when Tagname matched, or the unchanged name
   * otherwise.
   */
  public void removeTag(String tag) {
    IsStatement = false;
    if (Tagname.equals(tag))
      Tagname = "";

    Tadapter.subscribeTagList(this, getTagNames());
  }

  /**
   * Only the single shown name can match; a null list is ignored.
   */
  public void removeTag(Vector taglist) {
    if (taglist == null)return;
    if (taglist.contains(Tagname))
      removeTag(Tagname);
  }

  public void removeTag(TagsView o) {
    removeTag(o.getTagNames());
  }

  /**
   * Get the Size of this component.
   *
   */
  public Dimension getPreferredSize() {
    // A 90x90 canvas gives w_height 89 in paint and a bar_height of 59 in paint_bar.
    return new Dimension(90, 90);
  }

  public void paint(Graphics g) {
    // Only the size of the bounds is used, so drawing starts at 0,0; the -1 keeps the right and
    // bottom border lines inside the canvas.
    Rectangle r = getBounds();
    x_w_begin = 0;
    y_w_begin = 0;
    w_width = r.width - 1;
    w_height = r.height - 1;
    // A plain tag must be registered; a '$' statement is painted from the tags it reads.
    if (!IsStatement && !ta.tagExist(Tagname)) return;
    // For a statement the result is never read, because the statement branch returns before t is
    // used.
    Tag t = ta.getTag(Tagname);

    /* different paint according to type */

    if (IsStatement) {
      paint_text(g);
      return;
    }

    // String tags are always drawn as text whatever display_type is set, and never raise the limit
    // alarm.
    if (t.getType() == Tag.TYPE_STRING) paint_text(g);
    else {
      // limits[2] and limits[3] bound the normal band; a value below or above it turns the display
      // red and raises an alarm.
      double val = t.doubleValue();
      double limites[] = t.getLimits();
      double mainl = limites[2], mainh = limites[3];

      switch (display_type) {

      case TEXT_TYPE:
        paint_text(g);
        break;

      case LED_TYPE:
        paint_led(g);
        break;

      case BAR_TYPE:
        paint_bar(g);
        break;

      case TREND_TYPE:
        paint_trend(g);
        break;

      }

      // The alarm fires again on every paint while the value stays outside the band, with an empty
      // time text and the current clock in milliseconds; an invalid value never raises it.
      if (t.isValid()) {
        if ((val < mainl) || (val > mainh)) /* is there an alarm ? */
          fireAlarmEvent("tag " + Tagname + " is outside limits", "", (new Date()).getTime());
      }
    }

    // Drawn after the main painting so the marker sits on top; statements return earlier and never
    // show it.
    if (t.getAcquisitionError()) /* error marked in the top right corner */
      paint_load_error(g);

  }

  /**
   * Steps TEXT, LED, BAR, TREND and back to TEXT.
   */
  void setNextType() {
    display_type++;
    if (display_type == DIAL_TYPE) display_type = TEXT_TYPE;
    repaint();
  }

  /**
   * Sentinels: -1.0 for a plain name missing from the store, and 0.0 for a statement whose value
   * is not loaded yet.
   */
  double get_double_value() {
    if (IsStatement == false) {
      if (!ta.tagExist(Tagname)) return -1.0;
      return ta.getTag(Tagname).doubleValue();
    }
    else {
      if ((ip != null) && (ip.get_load_value() == true)) return ip.getDoubleValue();
      return 0.0;
    }
  }

  String get_current_value() {
    if (IsStatement == false) {
      if (!ta.tagExist(Tagname)) return "";
      return ta.getTag(Tagname).stringValue();
    }
    else {
      if (ip != null)
        return ip.getStringValue();

      return "";
    }
  }

  /**
   * Tries the large bold font first and falls back to the 9-point legend font when the text is
   * wider than the view. The text is not shortened any further, so a very long value can still
   * overflow.
   */
  void paint_text(Graphics g) {
    Color save = g.getColor();
    double value = get_double_value();
    String raw = get_current_value();

    String text = MyUtils.cut_precision(raw, 3);

    g.setFont(textFont);
    FontMetrics fm = g.getFontMetrics();
    int w = fm.stringWidth(text);
    if (w > w_width) {
      g.setFont(legendFont);
      fm = g.getFontMetrics();
      w = fm.stringWidth(text);
    }
    int h = fm.getHeight();
    g.setColor(Color.lightGray);
    g.fillRect(x_w_begin, y_w_begin, w_width, w_height);
    g.draw3DRect(x_w_begin, y_w_begin, w_width, w_height, true);
    // Sunken box 2 pixels larger than the text on each side, centred like the text; a baseline at
    // (w_height + h)/2 centres the font's line box vertically.
    g.fill3DRect(x_w_begin + (w_width - w) / 2 - 2,
                 y_w_begin + (w_height - h) / 2 - 2,
                 w + 4, h + 4, false);
    if (IsStatement) {
      g.setColor(Color.cyan);
      g.drawString(text, x_w_begin + (w_width - w) / 2,
                   y_w_begin + (w_height + h) / 2);
    }
    else {
      // The background and box are already drawn, so a missing tag leaves an empty box with no
      // name label.
      if (!ta.tagExist(Tagname)) return;
      Tag t = ta.getTag(Tagname);
      if (t.getType() == Tag.TYPE_STRING) {
        // String values stay cyan whatever the limits are.
        g.setColor(Color.cyan);
        g.drawString(raw, x_w_begin + (w_width - w) / 2, y_w_begin + (w_height + h) / 2);
      }
      else {
        double limites[] = t.getLimits();
        double mainl = limites[2], mainh = limites[3];
        if ((value < mainl) || (value > mainh))
          g.setColor(Color.red);
        else g.setColor(Color.green);
        // An invalid numeric value draws nothing inside the box; the colour chosen above is then
        // used only for nothing.
        if (t.isValid()) g.drawString(text, x_w_begin + (w_width - w) / 2, y_w_begin + (w_height + h) / 2);
      }
    }
    g.setFont(legendFont);
    h = g.getFontMetrics().getHeight();
    g.setColor(Color.black);
    g.drawString(Tagname, x_w_begin + 2, y_w_begin + 2 + h);
    g.setColor(save);
  }

  /**
   * Draws a 22-pixel dark disc over a white ring offset 2 pixels up and left for a bevel, then a
   * 20-pixel red or green lamp only when the value is valid, then a 4-pixel white highlight. An
   * invalid value leaves the lamp dark.
   */
  void paint_led(Graphics g) {
    if (!ta.tagExist(Tagname)) return;
    Tag t = ta.getTag(Tagname);
    double limites[] = t.getLimits();
    double mainl = limites[2], mainh = limites[3];
    double value = t.doubleValue();
    Color save = g.getColor();

    g.setColor(Color.lightGray);
    g.fillRect(x_w_begin, y_w_begin, w_width, w_height);
    g.draw3DRect(x_w_begin, y_w_begin, w_width, w_height, true);
    g.setColor(Color.white);
    g.fillOval(x_w_begin + (w_width - 20) / 2 - 2, y_w_begin + (w_height - 20) / 2 - 2, 22, 22);
    g.setColor(Color.darkGray);
    g.fillOval(x_w_begin + (w_width - 20) / 2, y_w_begin + (w_height - 20) / 2, 22, 22);
    if (t.isValid()) {
      if ((value < mainl) || (value > mainh)) g.setColor(Color.red);
      else g.setColor(Color.green);
      g.fillOval(x_w_begin + (w_width - 20) / 2, y_w_begin + (w_height - 20) / 2, 20, 20);
    }
    g.setColor(Color.white);
    g.fillOval(x_w_begin + (w_width - 20) / 2 + 4, y_w_begin + (w_height - 20) / 2 + 4, 4, 4);
    g.setFont(legendFont);
    int h = g.getFontMetrics().getHeight();
    g.setColor(Color.black);
    g.drawString(Tagname, x_w_begin + 2, y_w_begin + 2 + h);
    g.setColor(save);
  }

  void paint_bar(Graphics g) {
    int bar_height;
    // Leaves 15 pixels above and below the bar; at the preferred size w_height is 89 and
    // bar_height is 59.
    bar_height = w_height - 30;
    if (!ta.tagExist(Tagname)) return;
    Tag t = ta.getTag(Tagname);
    double limites[] = t.getLimits();
    double mins = limites[0], maxs = limites[1], mainl = limites[2], mainh = limites[3];
    double value = t.doubleValue();
    String text = t.stringValue();
    Color save = g.getColor();

    g.setColor(Color.lightGray);
    g.fillRect(x_w_begin, y_w_begin, w_width, w_height);
    g.draw3DRect(x_w_begin, y_w_begin, w_width, w_height, true);
    g.setColor(Color.black);
    // Outline one pixel outside the 20-pixel-wide bar column, which is centred horizontally.
    g.drawRect(x_w_begin + (w_width - 20) / 2 - 1, y_w_begin + (w_height - bar_height) / 2 - 1, 20 + 1, bar_height + 1);
    g.setFont(legendFont);
    int h = g.getFontMetrics().getHeight();
    // A tick and label at the bar bottom for limits[0], then at the top for limits[1], and the
    // current value beside the middle.
    g.drawLine(x_w_begin + (w_width + 20) / 2, y_w_begin + (w_height + bar_height) / 2,
               x_w_begin + (w_width + 20) / 2 + 5, y_w_begin + (w_height + bar_height) / 2);
    g.drawString(String.valueOf(mins), x_w_begin + (w_width + 20) / 2 + 6, y_w_begin + (w_height + bar_height) / 2);
    g.drawLine(x_w_begin + (w_width + 20) / 2, y_w_begin + (w_height - bar_height) / 2 - 1,
               x_w_begin + (w_width + 20) / 2 + 5, y_w_begin + (w_height - bar_height) / 2 - 1);
    g.drawString(String.valueOf(maxs), x_w_begin + (w_width + 20) / 2 + 6, y_w_begin + (w_height - bar_height) / 2 - 1);
    g.drawString("V: " + MyUtils.cut_precision(text, 3), x_w_begin + (w_width + 20) / 2 + 6, y_w_begin + (w_height) / 2);
    if (t.isValid()) {
      if ((value < mainl) || (value > mainh)) g.setColor(Color.red);
      else g.setColor(Color.green);
      int length = 0;

      // The fill height is linear between limits[0] and limits[1]: with 0..100, value 25 and
      // bar_height 59 it is 59*0.25=14.75, cut to 14. A zero or reversed scale leaves length 0.
      if (maxs > mins) {
        length = (new Double(bar_height * (value - mins) / (maxs - mins))).intValue();

      }
      // Only the top is clamped; a value below limits[0] gives a negative length.
      if (length > bar_height) length = bar_height;
      // The bar grows upward from the bar bottom at (w_height + bar_height)/2.
      g.fillRect(x_w_begin + (w_width - 20) / 2, y_w_begin + (w_height + bar_height) / 2 - length, 20, length);
    }
    g.setColor(Color.black);
    g.drawString(Tagname, x_w_begin + 2, y_w_begin + 2 + h);
    g.setColor(save);
  }


  /**
   * Plots the tag history inside a white area inset by x_margin and y_margin, mapping
   * limits[0]..limits[1] linearly from the bottom to the top of that area.
   */
  void paint_trend(Graphics g) {
    Color save = g.getColor();

    if (!ta.tagExist(Tagname)) return;
    Tag t = ta.getTag(Tagname);
    double limites[] = t.getLimits();
    double mins = limites[0], maxs = limites[1];
    g.setColor(Color.lightGray);
    g.fillRect(x_w_begin, y_w_begin, w_width, w_height);
    g.draw3DRect(x_w_begin, y_w_begin, w_width, w_height, true);

    tagHistory th = t.getTagHistory();
    // Without a history, only the frame and the name are drawn.
    if (th != null) {
      int HistoryDepth = th.getHistoryDepth();

      boolean validities[] = th.getValidities();
      double values_d[] = th.getDoubleValues();

      int i, x = 0, y = 0,
          x_w = x_w_begin + x_margin, y_w = y_w_begin + y_margin,
          w_w = w_width - 2 * x_margin, h_w = w_height - 2 * y_margin;
      int px, py;
      double lmins = mins, lmaxs = maxs;
      x = px = x_w;
      y = py = y_w + h_w;

      g.setColor(Color.white);
      g.fillRect(x_w, y_w, w_w, h_w);
      g.setColor(Color.black);
      for (i = 0; i < HistoryDepth; i++) {
        double lmaxsHmins;

        lmaxsHmins = lmaxs - lmins;
        // A zero span is replaced by 1 so the division below cannot divide by zero.
        if (lmaxsHmins == 0.0) lmaxsHmins = 1.0;
        // An invalid sample draws nothing and leaves px/py at the last valid point.
        if (validities[i]) {
          Double lb = new Double(h_w);
          // Example: h_w 79, limits 0..100, value 50 gives an offset of 79*0.5=39.5, cut to 39, so
          // y = y_w + 40. The next two lines clamp out-of-range values to the edges of the area.
          y = y_w + h_w - (new Double(lb.doubleValue() * (values_d[i] - lmins) / (lmaxsHmins))).intValue();
          if (y < y_w) y = y_w;
          if (y > y_w + h_w) y = y_w + h_w;
          if (i == 0) {
            x = x_w;
            g.drawRect(x, y, 1, 1);
          }
          else {
            // Points are spaced for a full trend of MAX_VALUES (100) samples: with w_w 70, sample 9
            // lands at x_w + 10*70/100 = x_w + 7. Note i == 1 maps to 2/100, not 1/100.
            x = x_w + (i + 1) * w_w / Trend.MAX_VALUES;
            // A line joins only adjacent valid samples; a point that follows a gap starts again as
            // a 1-pixel square.
            if (validities[i - 1])
              g.drawLine(px, py, x, y);
            else g.drawRect(x, y, 1, 1);
          }
          px = x;
          py = y;
        }
      }
    }
    g.setFont(legendFont);
    int ty = g.getFontMetrics().getHeight();
    g.setColor(Color.black);
    g.drawString(Tagname, x_w_begin + 2, y_w_begin + 2 + ty);
    g.setColor(save);
  }

  /**
   * Marks the error with a 4x4 red square in the top-right corner.
   */
  void paint_load_error(Graphics g) {
    Color save = g.getColor();

    g.setColor(Color.red);
    g.fillRect(x_w_begin + w_width - 4, y_w_begin, 4, 4);
    g.setColor(save);
  }

  /**
   * Draws, in colour c, a bar of height h at x,y for the tag's value on the scale min..max. It is
   * outlined instead of filled on acquisition error, an invalid value draws nothing, and the
   * graphics colour is left set to c.
   */
  void paint_bar_only(Graphics g,
                      int x, int y,
                      int w, int h,
                      double min, double max,
                      Color c) {
    Double lh = new Double(h);
    if (!ta.tagExist(Tagname)) return;
    Tag t = ta.getTag(Tagname);
    double v = t.doubleValue();

    g.setColor(c);
    if (t.isValid()) {
      double h_log = 0;
      // h_log is the height measured from min, clamped to 0..h.
      h_log = lh.doubleValue() * (v - min) / (max - min);
      if (h_log > lh.doubleValue()) h_log = lh.doubleValue();
      if (h_log < 0.0) h_log = 0.0;

      double h_from_zero = 0;
      // special cases of the bargraph:
      if (max * min < 0) { /* range crosses zero */
        // The bar spans from the value down to the zero line. Example: min -10, max 10, h 100, v 5
        // give h_log 75 and h_from_zero 25, so the rect covers y+25..y+50, where y+50 is zero.
        h_from_zero = (new Double(v * lh.doubleValue() / (max - min))).intValue();
        if (h_from_zero >= 0) {
          if (t.getAcquisitionError()) /* outline only on acquisition error */
            g.drawRect(x, y + h - (new Double(h_log)).intValue(), w, (new Double(h_from_zero)).intValue());
          else g.fillRect(x, y + h - (new Double(h_log)).intValue(), w, (new Double(h_from_zero)).intValue());
        }
        else {
          // A negative value starts the bar at the zero line and extends it down: with v -5,
          // h_zero_line is 50 and the height 25, covering y+50..y+75.
          int h_zero_line = (new Double(lh.doubleValue() * (0 - min) / (max - min))).intValue();
          if (t.getAcquisitionError()) /* outline only on acquisition error */
            g.drawRect(x, y + h - h_zero_line, w, -(new Double(h_from_zero)).intValue());
          else g.fillRect(x, y + h - h_zero_line, w, -(new Double(h_from_zero)).intValue());
        }
      }
      else {
        if (max <= 0) { /* range entirely negative */
          // h_from_zero is negative here, and negating it gives a bar hanging from the top: min
          // -20, max 0, h 100 and v -5 give 25 pixels.
          h_from_zero = lh.doubleValue() * (v) / (max - min);
          if (t.getAcquisitionError()) /* outline only on acquisition error */
            g.drawRect(x, y, w, -(new Double(h_from_zero)).intValue());
          else g.fillRect(x, y, w, -(new Double(h_from_zero)).intValue());
        }
        else {
          // For a range that is not negative, the bar rises from the bottom by h_log.
          if (t.getAcquisitionError()) /* outline only on acquisition error */
            g.drawRect(x, y + h - (new Double(h_log)).intValue(), w, (new Double(h_log)).intValue());
          else g.fillRect(x, y + h - (new Double(h_log)).intValue(), w, (new Double(h_log)).intValue());
        }
      }

    }
  }


  /**
   * Forwards a click to the view it was created for; clicks whose source is anything else are
   * ignored.
   */
  static class SymMouse
      extends MouseAdapter {
    private Tagdisplay owner = null;

    public void mouseClicked(MouseEvent event) {
      Object object = event.getSource();
      if (object == owner)
        owner.Tagdisplay_MouseClick(event);
    }

    SymMouse(Tagdisplay value) {
      this.owner = value;

    }
  }


}
