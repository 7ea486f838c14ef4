/*
 * Parses one line of a drawing script into a typed graphic command and paints it on demand with
 * AWT. The constructor picks a parser from the line's leading keyword. That parser turns the
 * argument tokens into an ordered Params vector of dgslStatement objects, which the matching
 * paint_ method reads back by position. paint() first runs the if/else/end depth logic, then
 * dispatches on type. Painters convert script coordinates through the SynDef passed in, which
 * view, polar and cartesian commands rewrite, so such a command changes how painters called after
 * it place their shapes. Each painted shape records a pixel box for is_inside, and
 * getOutputTagsNb, AcquireOutputTags and setValues push entered or dragged values back into the
 * statements.
 */
package cern.lhcias.csgui.Utils;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.OpenViewEvent;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Services.componentsType;
import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.TagsView.SynDef;
import cern.lhcias.csgui.WinMgr.TagsInputDialog;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.ImageObserver;
import java.util.Vector;

import symantec.itools.multimedia.SoundPlayer;

public class dgslCommand{


/**
 * Command kinds stored in type; NOTYPE remains when no keyword matches or a parser finds too few
 * tokens, and paint then draws nothing for the command and passes the depth through unchanged.
 */
public static final int NOTYPE = -1;
public static final int RECTANGLE = 0;
public static final int FILLEDRECTANGLE = 1;
public static final int LINE = 2;
public static final int DASHEDLINE = 3;
public static final int ARC = 4;
public static final int POLYGON = 5;
public static final int FILLEDPOLYGON = 6;
public static final int IMAGE = 7;
public static final int SYMBOL = 8;
public static final int VIEW = 9;
public static final int POLAR = 10;
public static final int CARTESIAN = 11;
public static final int STRING = 12;
public static final int COMPONENT = 13;
public static final int SET = 14;
public static final int WHRECTANGLE = 15;
public static final int WHFILLEDRECTANGLE = 16;
public static final int WHLINE = 17;
public static final int WHDASHEDLINE = 18;
public static final int IF = 19;
public static final int ELSE = 20;
public static final int END = 21;
public static final int MAP = 22;
public static final int SOUND = 23;


/**
 * Degrees-to-radians factor used by the polar transforms in get_x and get_y.
 */
static double PIDIV = Math.PI/180.;
private int type = NOTYPE;
/**
 * Pixel bounding box of the last paint, reset to -1 at the start of every paint so a command that
 * drew nothing keeps no box from an earlier paint.
 */
private int abs_x1 = -1;
private int abs_y1 = -1;
private int abs_x2 = -1;
private int abs_y2 = -1;
/**
 * Script coordinates of the point being transformed; in polar mode get_x reads its angle from fy1
 * and get_y reads its radius from fx1, so painters set both before calling either.
 */
private double fx1;
private double fy1;
private Color couleur;
private int nb_points;
private String font_size;
private String text;
private String tag_name = "";
private int tag_index = -1;
private int symbol_value;
/**
 * Count of symbol images or sound clips, shared by set_symbol and set_sound; paint_symbol and
 * paint_sound accept a selector only in 0..nb_symbols-1.
 */
private int nb_symbols;
/**
 * Set when the X statement has an output stream; its value is then supplied from Xpos by setValues
 * rather than asked for in the dialog.
 */
private boolean isMoveableInX = false;
private boolean isMoveableInY = false;
/**
 * Default 0..2000, replaced by the validity range of the X statement when that statement is
 * moveable.
 */
private int[] Xrange = {0, 2000};
private int[] Yrange = {0, 2000};
/**
 * Drag position substituted for the X statement by getXY while movePaint runs; -1 means the
 * statement's own value is used.
 */
private int moveX = -1;
private int moveY = -1;
/**
 * Position in Params of the X and Y statements; -1 for commands whose parser does not set them.
 */
private int Xindex = -1;
private int Yindex = -1;
/**
 * True only after componentsType supplied a component for the type and it was instantiated.
 */
private boolean isValidComponent = false;
private String componentType = "";
private TagsView tagd;
/**
 * Number of key/value property pairs after the tag; the pairs start at Params[4].
 */
private int componentNbParam;
private String componentTag = "";
/**
 * Coordinate state (offsets, scales, reference type) read by get_x/get_y and written by the view,
 * polar and cartesian painters.
 */
SynDef sd;
String ImageBase;
Panel pa;
private TagArrays tc;
private TagChangeAdapter adapter;
private TagClickedAdapter tcadapter;
private OpenViewAdapter opadapter;
private configurationMgr cM;
private AlarmAdapter alarmAdapter;
ImageObserver observer;
/**
 * Parallel vectors built by getOutputTagsNb: an output tag name, or a Params index as text for an
 * "input" placeholder, and its validity string, "" for names that are not placeholders.
 */
Vector Names;
Vector Validity;
String if_string;
/**
 * Set by paint_map once its values are loaded, cleared at the start of each paint.
 */
boolean mapActive = false;
/**
 * View configuration string read from Params[4] by paint_map and handed to fireOpenViewEvent by
 * callMap.
 */
String mapAdress;
/**
 * Created by the first AcquireOutputTags and reused afterwards, so it keeps the Names and Validity
 * it was built with.
 */
TagsInputDialog TagsDialog;
/**
 * Ordered statements produced by the parser; each painter reads them by fixed position.
 */
Vector Params;
/**
 * Distinct tag names across all Params, built by set_tag_name.
 */
Vector TagNames;
Vector myListeners = new Vector();
/**
 * Pointer position passed to AcquireOutputTags(int,int); -1 means none, and setValues then adds no
 * position pair.
 */
int Xpos = -1;
int Ypos = -1;



/**
 * Each keyword test is independent, with no else, so every parser whose prefix matches the line
 * runs; a line with no known prefix leaves type NOTYPE and Params empty. The adapters and
 * configurationMgr are only handed on when a component is built.
 */
public dgslCommand (TagArrays tc, String cmd, String ImageBase,Panel pa,
                    ImageObserver observer, SynDef sd,
                    TagClickedAdapter tcadapter, TagChangeAdapter adapter,
                    OpenViewAdapter opadapter, configurationMgr cM, AlarmAdapter alarmAdapter){
  this.ImageBase = ImageBase;
  this.tc = tc;
  this.pa = pa;
  this.observer = observer;
  this.sd = sd;
  this.tcadapter = tcadapter;  
  this.opadapter = opadapter;
  this.adapter = adapter;
  this.cM = cM;
  this.alarmAdapter = alarmAdapter;
  // Created before any parser runs because every parser appends its statements here.
  Params = new Vector();
  
  if ( cmd.startsWith("rectangle")) {
      set_rectangle(cmd,RECTANGLE);
  }

  if ( cmd.startsWith("filledrectangle")) {
      set_rectangle(cmd,FILLEDRECTANGLE);
  }
 
  if ( cmd.startsWith("line") ) {
    set_rectangle(cmd,LINE);
  }

  if ( cmd.startsWith("dashedline") ) {
    set_rectangle(cmd,DASHEDLINE);
  }

  if ( cmd.startsWith("string") ) {
      set_string(cmd);
  }
  
  if ( cmd.startsWith("arc")) {
      set_arc(cmd);
  }

  if ( cmd.startsWith("polygon") ) {
      set_polygon(cmd,POLYGON);
  }
  
  if ( cmd.startsWith("filledpolygon") ) {
      set_polygon(cmd,FILLEDPOLYGON);
  }

  if ( cmd.startsWith("image") ) {
      set_image(cmd);
  }
  if ( cmd.startsWith("symbol") ) {
      set_symbol(cmd);
  }
  if ( cmd.startsWith("view") ) {
      set_view(cmd);
  }
  if ( cmd.startsWith("polar") ) {
      set_polar(cmd);
  }
  if ( cmd.startsWith("cartesian") ) {
      set_cartesian(cmd);
  }
  if ( cmd.startsWith("component") ) {
      set_component(cmd);
  }
  if ( cmd.startsWith("set") ) {
      set_set(cmd);
  }
  if ( cmd.startsWith("whrectangle")) {
      set_rectangle(cmd,WHRECTANGLE);
  }

  if ( cmd.startsWith("whfilledrectangle")) {
      set_rectangle(cmd,WHFILLEDRECTANGLE);
  }
 
  if ( cmd.startsWith("whline") ) {
      set_rectangle(cmd,WHLINE);
  }

  if ( cmd.startsWith("whdashedline") ) {
      set_rectangle(cmd,WHDASHEDLINE);
  }

  if ( cmd.startsWith("if") ) {
      set_if(cmd);
  }

  if ( cmd.startsWith("else") ) {
      type = ELSE;
  }
  
  if ( cmd.startsWith("end") ) {
      type = END;
  }
 
  if( cmd.startsWith("map") ) {
      set_map(cmd);
  }
  
  if( cmd.startsWith("sound") ) {
      set_sound(cmd);
  }
  
  // Runs after parsing because it reads the tag names of the statements the parser just created.
  set_tag_name();
  
}//dgslCommand


/**
 * Listeners of fireOpenViewEvent; set_map registers the OpenViewAdapter here.
 */
public synchronized void addOpenViewListener( OpenViewListener listener) {
  myListeners.addElement( listener);
}//addOpenViewListener


public synchronized void removeOpenViewListener( OpenViewListener listener) {
  myListeners.removeElement(listener);
}//removeOpenViewListener
        
/**
 * Reads the "#ViewType" and "#Size" entries of config with MyUtils.getFileParam, and sends no
 * event when there is no view type. Width and height stay 0 when #Size is missing or short, and a
 * non-numeric size makes the Integer constructor throw NumberFormatException. The event always
 * asks for a new window and is delivered synchronously to each registered listener in order.
 */
void fireOpenViewEvent(String config) {
  Vector lines = MyUtils.getFileParam("#ViewType",config);
  if(lines == null) return;
  if(lines.size() == 0) return;
  
  Vector lines1 = MyUtils.getFileParam("#Size",config);
  int width = 0;
  int height = 0;
  if(lines1 != null) {
    if(lines1.size() > 0) {
      width = new Integer((String)lines1.elementAt(0)).intValue();
    }
    if(lines1.size() > 1) {
      height = new Integer((String)lines1.elementAt(1)).intValue();
    }
  }
  
  OpenViewEvent event = new OpenViewEvent(this);
  event.setViewType((String)(lines.elementAt(0)));
  event.setNewWindowFlag(true);
  event.setConfig(config);
  event.setWidth(width);
  event.setHeight(height);
  
  int i;
  for ( i = 0; i <myListeners.size(); i++) {
    OpenViewListener listener = (OpenViewListener) myListeners.elementAt(i);
    listener.receiveOpenView(event);
  }
}//fireOpenViewEvent

/**
 * Inclusive test against the box stored by the last paint; for example, a rectangle drawn from
 * (10,20) to (50,60) contains (50,60) but not (51,60).
 */
public boolean is_inside(int x, int y) {
  if ( x >= abs_x1 && x <= abs_x2 && y >= abs_y1 && y <= abs_y2)
    return true;
  else
    return false;
}//is_inside
public boolean isMoveableX() {
  return isMoveableInX;
}//isMoveableX
public boolean isMoveableY() {
  return isMoveableInY;
}//isMoveableY
public int[] getXrange() {
  return Xrange;
}//getXrange
public int[] getYrange() {
  return Yrange;
}//getYrange
public Vector getTagNames() {
  return TagNames;
}// getTagNames
/**
 * For a component, the tag parsed from token 7, with any |properties removed, is reported instead
 * of the names gathered from its statements.
 */
public String get_tag_name() {
  if(type == COMPONENT)
    return componentTag;
  else
    return tag_name;
}//get_tag_name
/**
 * Paints with moveX/moveY standing in for the X and Y statements, so a drag preview follows the
 * pointer. Both are restored to -1 afterwards so a later plain paint uses the statement values
 * again. A positive move also makes get_load report ready.
 */
public int movePaint(Graphics g,int depth, int IfReplay, int moveX, int moveY){
  this.moveX = moveX;
  this.moveY = moveY;
  depth = paint(g,depth, IfReplay);
  this.moveX = -1;
  this.moveY = -1;
  return depth;
}//movePaint
/**
 * value is the current if-nesting depth, and IfReplay carries the previous depth result, negative
 * while a skipped branch is being passed over; the return value is the new depth with the same
 * sign rule. For example, an if with value 0, IfReplay 0 and a false condition returns -1. An else
 * then called with value 1 and IfReplay -1 returns 1, and an end called with value 1 and IfReplay
 * 1 returns 0.
 */
public int paint(Graphics g,int value, int IfReplay){
  // The hit box and map flag are cleared first so a command that is skipped or not yet loaded
  // keeps nothing from an earlier paint.
  abs_x1 = -1;
  abs_y1 = -1;
  abs_x2 = -1;
  abs_y2 = -1;
  mapActive = false;
  switch ( type ) {
  case IF:
    value ++;
    if (IfReplay < 0) return -value;
    // A null condition, or a null result from replaceTags, counts as false and starts skipping. A
    // true condition breaks out to the second switch, which has no IF case, so the positive depth
    // is returned.
    if(if_string != null) {
      String expr = dgslStatement.replaceTags(if_string,null,tc);
      if(expr != null)
        if ( Evaluate.BooleanEvaluate(expr)) break;
    }
    return -value;  
  // An else at the same depth as the false if flips the sign, so the else branch is drawn when the
  // if branch was skipped and skipped when it was drawn; an else deeper inside a skipped branch
  // keeps skipping.
  case ELSE:
    if(value == Math.abs(IfReplay))
      return -IfReplay;
    return -value;
  // An end closes one level; once the depth falls below the level whose if started skipping, the
  // positive depth is returned and normal drawing resumes.
  case END:
    value --;
    if (Math.abs(IfReplay) > value)
      return value;
    else {
      if (IfReplay < 0)
        return -value;
      else
        return value;
    } 
  // Drawing commands inside a skipped branch draw nothing and pass the depth on, still negative.
  default:
    if (IfReplay < 0) return -value;
  }
  
  switch ( type ) {
  case RECTANGLE:
    paint_rectangle(g);
    break;
  case FILLEDRECTANGLE:
    paint_filledrectangle(g);
    break;
  case LINE:
    paint_line(g);
    break;
  case DASHEDLINE:
    paint_dashedline(g);
    break;
  case ARC:
    paint_arc(g);
    break;
  case POLYGON:
    paint_polygon(g);
    break;
  case FILLEDPOLYGON:
    paint_filledpolygon(g);
    break;
  case IMAGE:
    paint_image(g);
    break;
  case SYMBOL:
    paint_symbol(g);
    break;
  case VIEW:
   paint_view(g);
    break;
  case POLAR:
    paint_polar(g);
    break;
  case CARTESIAN:
    paint_cartesian(g);
    break;
  case STRING:
    paint_string(g);
    break;
  case COMPONENT:
    // if invalid the component can not be painted
    if(isValidComponent)
      paint_component(g);
    break;
  case SET:
    paint_set(g);
    break;
  case WHRECTANGLE:
    paint_whrectangle(g);
    break;
  case WHFILLEDRECTANGLE:
    paint_whfilledrectangle(g);
    break;
  case WHLINE:
    paint_whline(g);
    break;
  case WHDASHEDLINE:
    paint_whdashedline(g);
    break;
  case MAP:
    paint_map(g);
    break;
  case SOUND:
    paint_sound(g);
    break;
  }  
  return value;
}//paint
public TagsView getComponent() {
  return tagd;
}//getComponent
public boolean isComponent() {
  if(type == COMPONENT && isValidComponent)
    return true;
  else 
    return false;
}//isComponent
public void remove() {
}//remove
/**
 * Walks every statement's input parameters and collects distinct names into Names, with a matching
 * Validity entry for each. An "input" placeholder is replaced by the statement's own index as
 * text, e.g. "2" for Params[2], and takes that statement's output validity. Placeholders of the X
 * or Y statement of a moveable command are left out because setValues fills them from Xpos/Ypos.
 * Returns the number of names added; each call rebuilds both vectors.
 */
public int getOutputTagsNb() {
  int i,j,OutputTagsNb;
  OutputTagsNb = 0;
  Names = new Vector();
  Validity = new Vector();
  for ( i = 0; i < Params.size(); i++) {
    Vector input_params = ((dgslStatement)Params.elementAt(i)).getInput_params();
    for ( j = 0; j < input_params.size(); j++) {
      String input = (String) input_params.elementAt(j);
      boolean IsInput = false;
      if(input.equals("input")) {
        input = String.valueOf(i);
        IsInput = true;
      }
      if (((i != Xindex) || !isMoveableInX || !IsInput) &&
          ((i != Yindex) || !isMoveableInY || !IsInput)) {
        if (!Names.contains(input)) {
          Names.addElement(input);
          if (IsInput) {
            Validity.addElement(((dgslStatement)Params.elementAt(i)).getOValidity());
          } else {
            Validity.addElement("");
          }
          OutputTagsNb++;
        }
      } 
    }
  }
  return OutputTagsNb;
}//getOutputTagsNb
/**
 * With nothing to ask, setValues(null) is applied at once, which still applies any stored position
 * and lets a map open its view. Otherwise the cached TagsInputDialog, which is given this command,
 * is shown.
 */
public void AcquireOutputTags() {
  if (Names == null) getOutputTagsNb();
  if(Names.size() == 0) setValues(null);
  else {
    if (TagsDialog == null) {
      TagsDialog = new TagsInputDialog(this,Names,Validity,
                    "Enter Value for Tags");  
    }
    TagsDialog.show();
  }
}//AcquireOutputTags
/**
 * Stores the pointer position so setValues can feed it to the moveable X and Y statements.
 */
public void AcquireOutputTags(int x,int y) {
  Xpos = x;
  Ypos = y;
  AcquireOutputTags();
}//AcquireOutputTags
/**
 * values is a flat list of name/value pairs, and a fresh pair list is built for each statement i.
 * A name equal to i as text is renamed "input" so the statement sees its own placeholder; other
 * names are copied. A stored position is then added: with Xindex 0 and Xpos 120, statement 0 gets
 * ("input","120") and statement 2 gets ("0","120"). An odd trailing element of values is ignored,
 * and after all statements are updated a map command fires its view.
 */
public void setValues(Vector values) {
  int i,j;
  for ( i = 0; i < Params.size(); i++) {
    Vector newValues = new Vector();
    if(values != null) {
      for ( j = 0; j < values.size() -1; j += 2) {
        String tag = (String) values.elementAt(j);
        if(tag.equals(String.valueOf(i)))
          newValues.addElement("input");
        else
          newValues.addElement(values.elementAt(j));
        newValues.addElement(values.elementAt(j+1));
      }
    }
    if(isMoveableInX && Xpos != -1) {
      if(Xindex == i)
        newValues.addElement("input");
      else
        newValues.addElement(String.valueOf(Xindex));
      newValues.addElement(String.valueOf(Xpos));
    }
    if(isMoveableInY && Ypos != -1) {
      if(Yindex == i)
        newValues.addElement("input");
      else
        newValues.addElement(String.valueOf(Yindex));
      newValues.addElement(String.valueOf(Ypos));
    }
    ((dgslStatement)Params.elementAt(i)).setValues(newValues);
  }
  callMap();
}//setValues
/**
 * mapAdress is filled only by paint_map, so a map that was never painted with loaded values sends
 * nothing.
 */
void callMap() {
  // a map opens the view described by its map address
  if(type == MAP && mapAdress != null) {
    fireOpenViewEvent(mapAdress);
  }
}//callMap
/**
 * Tokens 2 to 6 are x1, y1, x2, y2 and colour, stored at Params 0 to 4 only when the colour token
 * exists; otherwise type stays NOTYPE. For the WH variants, Params 2 and 3 are later read as width
 * and height instead of a second corner.
 */
void set_rectangle(String cmd, int type ) {

  String sx1,sy1,sx2,sy2,scouleur;

  sx1 = MyUtils.get_token(cmd,2);
  sy1 = MyUtils.get_token(cmd,3);
  sx2 = MyUtils.get_token(cmd,4);
  sy2 = MyUtils.get_token(cmd,5);
  scouleur = MyUtils.get_token(cmd,6);

  if ( scouleur != null )
  {
    this.type = type;
    dgslStatement Statement;
    Statement = new dgslStatement(dgslStatement.DOUBLE,sx1,tc,ImageBase,pa);
    Params.addElement(Statement);
    // A statement with an output stream makes the X position draggable, limited to the range its
    // output validity gives.
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInX = true;
      setXrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Statement = new dgslStatement(dgslStatement.DOUBLE,sy1,tc,ImageBase,pa);
    Params.addElement(Statement);
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInY = true;
      setYrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Xindex = 0;
    Yindex = 1;
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sx2,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sy2,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.COLOR,scouleur,tc,ImageBase,pa));
  }
}//set_rectangle
/**
 * Four doubles that paint_view copies into the SynDef as x/y offset and x/y scale; all four tokens
 * must exist.
 */
void set_view(String cmd) {

  String sx1,sy1,sx2,sy2;

  sx1 = MyUtils.get_token(cmd,2);
  sy1 = MyUtils.get_token(cmd,3);
  sx2 = MyUtils.get_token(cmd,4);
  sy2 = MyUtils.get_token(cmd,5);

  if ( sy2 != null )
  {
    type = VIEW;

    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sx1,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sy1,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sx2,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sy2,tc,ImageBase,pa));
  }
}//set_view
/**
 * Three doubles that paint_polar stores as angle offset, angle scale and radius scale, switching
 * the SynDef to polar mode.
 */
void set_polar(String cmd) {

  String sx1,sy1,sx2;

  sx1 = MyUtils.get_token(cmd,2);
  sy1 = MyUtils.get_token(cmd,3);
  sx2 = MyUtils.get_token(cmd,4);

  if ( sx2 != null )
  {
    type = POLAR;

    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sx1,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sy1,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sx2,tc,ImageBase,pa));
  }
}//set_polar
/**
 * Takes no arguments; paint_cartesian switches the SynDef back to the cartesian transform.
 */
void set_cartesian(String cmd) {
  type = CARTESIAN;
}//set_cartesian
/**
 * Tokens 2 to 6 are font, x, y, text and colour. Because the font occupies Params[0], the position
 * sits at indices 1 and 2, which Xindex and Yindex record.
 */
void set_string(String cmd) {

  String sfont,sx1,sy1,stext,scouleur;

  sfont = MyUtils.get_token(cmd,2);
  sx1 = MyUtils.get_token(cmd,3);
  sy1 = MyUtils.get_token(cmd,4);
  stext = MyUtils.get_token(cmd,5);
  scouleur = MyUtils.get_token(cmd,6);

  if ( scouleur != null )  {
    type = STRING;
    Params.addElement(new dgslStatement(dgslStatement.FONT,sfont,tc,ImageBase,pa));
    dgslStatement Statement;
    Statement = new dgslStatement(dgslStatement.DOUBLE,sx1,tc,ImageBase,pa);
    Params.addElement(Statement);
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInX = true;
      setXrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Statement = new dgslStatement(dgslStatement.DOUBLE,sy1,tc,ImageBase,pa);
    Params.addElement(Statement);
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInY = true;
      setYrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Xindex = 1;
    Yindex = 2;
    Params.addElement(new dgslStatement(dgslStatement.STRING,stext,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.COLOR,scouleur,tc,ImageBase,pa));
  }
}//set_string
/**
 * Tokens 2 to 8 give x, y, two sizes, start angle, arc angle and colour, stored at Params 0 to 6;
 * paint_arc scales the third and fourth as width and height.
 */
void set_arc(String cmd) {

  String sx1,sy1,sx2,sy2,sangle1,sangle2,scouleur;

  sx1 = MyUtils.get_token(cmd,2);
  sy1 = MyUtils.get_token(cmd,3);
  sx2 = MyUtils.get_token(cmd,4);
  sy2 = MyUtils.get_token(cmd,5);
  sangle1 = MyUtils.get_token(cmd,6);
  sangle2 = MyUtils.get_token(cmd,7);
  scouleur = MyUtils.get_token(cmd,8);

  if ( scouleur != null )
  {
    type = ARC;
    dgslStatement Statement;
    Statement = new dgslStatement(dgslStatement.DOUBLE,sx1,tc,ImageBase,pa);
    Params.addElement(Statement);
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInX = true;
      setXrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Statement = new dgslStatement(dgslStatement.DOUBLE,sy1,tc,ImageBase,pa);
    Params.addElement(Statement);
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInY = true;
      setYrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Xindex = 0;
    Yindex = 1;
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sx2,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sy2,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sangle1,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sangle2,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.COLOR,scouleur,tc,ImageBase,pa));
  }  
}//set_arc
/**
 * Tokens 2 to 6 are x, y, width, height and the view configuration string; the OpenViewAdapter is
 * registered so callMap's event reaches it. No position here is moveable, so Xindex and Yindex
 * stay -1.
 */
void set_map(String cmd) {
  String sx1,sy1,sx2,sy2,smapFile;

  sx1 = MyUtils.get_token(cmd,2);
  sy1 = MyUtils.get_token(cmd,3);
  sx2 = MyUtils.get_token(cmd,4);
  sy2 = MyUtils.get_token(cmd,5);
  smapFile = MyUtils.get_token(cmd,6);

  if ( smapFile != null )  {
    type = MAP;
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sx1,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sy1,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sx2,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sy2,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.STRING,smapFile,tc,ImageBase,pa));
    addOpenViewListener( opadapter);
  }
}//set_map
void set_image(String cmd) {
  String sx1,sy1,simage;
  sx1 = MyUtils.get_token(cmd,2);
  sy1 = MyUtils.get_token(cmd,3);
  simage = MyUtils.get_token(cmd,4);

  if ( simage != null )
  {
    type = IMAGE;
    dgslStatement Statement;
    Statement = new dgslStatement(dgslStatement.DOUBLE,sx1,tc,ImageBase,pa);
    Params.addElement(Statement);
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInX = true;
      setXrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Statement = new dgslStatement(dgslStatement.DOUBLE,sy1,tc,ImageBase,pa);
    Params.addElement(Statement);
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInY = true;
      setYrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Xindex = 0;
    Yindex = 1;
    Params.addElement(new dgslStatement(dgslStatement.IMAGE,simage,tc,ImageBase,pa));
  }
}//set_image
/**
 * Token 2 is prefixed with "1" and wrapped as one DOUBLE statement; paint_set applies it each time
 * the command is painted outside a skipped branch.
 */
void set_set(String cmd) {

  String sModify;
  
  sModify = MyUtils.get_token(cmd,2);

  if(sModify != null) {
    type = SET;
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,
                      "1" + MyUtils.get_token(cmd,2), tc,ImageBase,pa));
  }
}//set_set
/**
 * Token 2 is kept as raw text and evaluated only at paint time, so tag values are read fresh on
 * every repaint.
 */
void set_if(String cmd) {
  if_string = MyUtils.get_token(cmd,2);
  type = IF;
}//set_if
/**
 * Token 2 is the point count n, tokens 3 to 2+2n the x,y pairs and token 3+2n the colour. For
 * example, n = 3 reads pairs from tokens 3 to 8 and the colour from token 9, giving Params 0 to 5
 * as coordinates and Params[6] as the colour. A non-numeric count makes Integer.parseInt throw
 * NumberFormatException.
 */
void set_polygon(String cmd, int type) {
  int i,j;

  if (MyUtils.get_token(cmd,5) != null )
  {
    nb_points = Integer.parseInt(MyUtils.get_token(cmd,2));
    j = 3 +2*nb_points;

    // Parameters, and the type that paintPolygon reads 2n+1 of them for, are set only if the
    // colour token exists.
    if ( MyUtils.get_token(cmd,j) != null )
    {
      this.type = type;
      j = 3;
      // j advances twice per point, once in the body and once in the loop header, so after the
      // loop it points at the colour token.
      for ( i = 0; i < nb_points; i++, j++) {
        Params.addElement(new dgslStatement(dgslStatement.DOUBLE,MyUtils.get_token(cmd,j),tc,ImageBase,pa));
        j++;
        Params.addElement(new dgslStatement(dgslStatement.DOUBLE,MyUtils.get_token(cmd,j),tc,ImageBase,pa));
      }
      Params.addElement(new dgslStatement(dgslStatement.COLOR,MyUtils.get_token(cmd,j),tc,ImageBase,pa));
    }
  }
}//set_polygon
/**
 * Token 2 is the image count n, tokens 3 and 4 the position, token 5 the selector and tokens 6 to
 * 5+n the images. Params holds x, y and the selector, then the images from index 3, so
 * paint_symbol shows Params[value+3]; for example, n = 2 with selector 1 draws the image from
 * token 7.
 */
void set_symbol(String cmd) {

  int i,j;
  String svalue,sxi;

  svalue = MyUtils.get_token(cmd,2);

  if (MyUtils.get_token(cmd,6) != null )
  {
    nb_symbols   = Integer.parseInt(svalue);
    sxi = MyUtils.get_token(cmd,5+nb_symbols);

    // A count beyond the images given leaves the command without a type, so it draws nothing
    if ( sxi != null )
    {
      type = SYMBOL;
      dgslStatement Statement;
      sxi = MyUtils.get_token(cmd,3);
      Statement = new dgslStatement(dgslStatement.DOUBLE,sxi,tc,ImageBase,pa);
      Params.addElement(Statement);
      if(Statement.getOutputStreamNb() > 0) {
        isMoveableInX = true;
        setXrange(Evaluate.getRange(Statement.getOValidity()));
      }
      sxi = MyUtils.get_token(cmd,4);
      Statement = new dgslStatement(dgslStatement.DOUBLE,sxi,tc,ImageBase,pa);
      Params.addElement(Statement);
      if(Statement.getOutputStreamNb() > 0) {
        isMoveableInY = true;
        setYrange(Evaluate.getRange(Statement.getOValidity()));
      }
      Xindex = 0;
      Yindex = 1;
      Params.addElement(new dgslStatement(dgslStatement.INTEGER,MyUtils.get_token(cmd,5),tc,ImageBase,pa));
      for (i =0,j=6 ; i < nb_symbols; i++,j++ )  {
        Params.addElement(new dgslStatement(dgslStatement.IMAGE,MyUtils.get_token(cmd,j),tc,ImageBase,pa));
      }
    }
  }
}//set_symbol
/**
 * Token 2 is the clip count n, token 3 the selector and tokens 4 to 3+n the clips; Params[0] is
 * the selector and clip k sits at Params[k+1].
 */
void set_sound(String cmd) {

  int i,j;
  String svalue,sxi;

  svalue = MyUtils.get_token(cmd,2);

  if (MyUtils.get_token(cmd,3) != null )
  {
    nb_symbols   = Integer.parseInt(svalue);
    sxi = MyUtils.get_token(cmd,3+nb_symbols);

    if ( sxi != null )
    {
      type = SOUND;
      Params.addElement(new dgslStatement(dgslStatement.INTEGER,MyUtils.get_token(cmd,3),tc,ImageBase,pa));
      for (i =0,j=4 ; i < nb_symbols; i++,j++ )  {
        Params.addElement(new dgslStatement(dgslStatement.SOUND,MyUtils.get_token(cmd,j),tc,ImageBase,pa));
      }
    }
  }
}//set_sound
/**
 * Token 2 names the component type, tokens 3 to 6 give position and size, token 7 the tag, and
 * every later token becomes a STRING statement read as key/value pairs from Params[4]. Halving
 * componentNbParam drops an odd trailing token from the pairs. When componentsType has no
 * component for the type, the command keeps type COMPONENT but stays invalid and is never painted.
 */
void set_component(String cmd) {
  
  String sx1,sy1,sx2,sy2,tag;
  int i, j;
  
  tag = MyUtils.get_token(cmd,7);
  if(tag != null) {
    type = COMPONENT;
    componentType = MyUtils.get_token(cmd,2);
    sx1 = MyUtils.get_token(cmd,3);
    sy1 = MyUtils.get_token(cmd,4);
    sx2 = MyUtils.get_token(cmd,5);
    sy2 = MyUtils.get_token(cmd,6);
    dgslStatement Statement;
    Statement = new dgslStatement(dgslStatement.DOUBLE,sx1,tc,ImageBase,pa);
    Params.addElement(Statement);  
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInX = true;
      setXrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Statement = new dgslStatement(dgslStatement.DOUBLE,sy1,tc,ImageBase,pa);
    Params.addElement(Statement);
    if(Statement.getOutputStreamNb() > 0) {
      isMoveableInY = true;
      setYrange(Evaluate.getRange(Statement.getOValidity()));
    }
    Xindex = 0;
    Yindex = 1;
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sx2,tc,ImageBase,pa));
    Params.addElement(new dgslStatement(dgslStatement.DOUBLE,sy2,tc,ImageBase,pa));
    componentTag = MyUtils.get_token(cmd,7);
    j = 8;
    componentNbParam = 0;
    while( MyUtils.get_token(cmd,j) != null) {
      Params.addElement(new dgslStatement(dgslStatement.STRING,MyUtils.get_token(cmd,j),tc,ImageBase,pa));
      j++;
      componentNbParam ++;
    }
    componentNbParam /= 2;
    TagsView cp = componentsType.get_component(componentType);
    if(cp != null) {
      tagd = cp;
      // properties may follow the tag as "tag|key=value|key=value"
      int idx0 = componentTag.indexOf('|');
      // Trace for "T|a=1|b=2": prop becomes "a=1|b=2", and the first pass sets a=1 and cuts prop
      // to "b=2". The second pass finds no '|', sets b=2 and ends the loop, and componentTag
      // becomes "T". A segment without '=' or starting with '=' is skipped, and a tag beginning
      // with '|' gives index 0 and is left unparsed.
      if(idx0 > 0) {
        String prop = componentTag.substring(idx0+1);
        while(idx0 > 0) {
          idx0 = prop.indexOf('|');
          int idx1 = prop.indexOf('=');
          if(idx1 > 0 && ((idx0 > 0 && idx1 < idx0) || idx0 < 0)) {
            String key = prop.substring(0,idx1);
            String val = "";
            if(idx0 > 0)
              val = prop.substring(idx1+1,idx0);
            else
              val = prop.substring(idx1+1);
            tagd.setProperty(tag_name,key,val);
          }
          if(idx0 > 0)
            prop = prop.substring(idx0+1);
        }
        componentTag = componentTag.substring(0,componentTag.indexOf('|'));
      }
      
      // The component is bound to the stripped tag and shares this command's adapters, so its tag
      // changes, clicks, view requests and alarms reach the same listeners.
      tagd.instantiate(tc,componentTag,adapter,tcadapter,opadapter, cM, alarmAdapter);

      if(adapter != null) adapter.addTagChangeListener(cp);
      tagd.addTagClickedListener(tcadapter);
      tagd.addOpenViewListener(opadapter);
      tagd.addAlarmListener(alarmAdapter);
      // Constant key/value pairs are applied once here; a pair with any non-constant side is
      // skipped and pushed on every paint by paint_component instead.
      for(i = 0,j = 4; i < componentNbParam; i++,j+=2) {
        if(!((dgslStatement)Params.elementAt(j)).isConstant() ||
           !((dgslStatement)Params.elementAt(j+1)).isConstant() ) continue;
        tagd.setProperty(tag_name,
              ((dgslStatement)Params.elementAt(j)).getStringValue(),
              ((dgslStatement)Params.elementAt(j+1)).getStringValue());
      }
      // Initial bounds come from the statements' current values, without drag positions.
      tagd.setBounds(get_x(((dgslStatement)Params.elementAt(0)).getDoubleValue()),
                     get_y(((dgslStatement)Params.elementAt(1)).getDoubleValue()),
                     get_w(((dgslStatement)Params.elementAt(2)).getDoubleValue()),
                     get_h(((dgslStatement)Params.elementAt(3)).getDoubleValue()));
      isValidComponent = true;
    }
  }
}//set_component
/**
 * Reports whether every statement has a loaded value, so painters draw nothing until all their
 * inputs are available; a drag in progress bypasses the check, and empty Params counts as loaded.
 */
boolean get_load() {

  if ( moveX > 0 || moveY > 0) {
    return true;
  }
  int i;

  for ( i = 0; i < Params.size(); i++) {
    if (!((dgslStatement)Params.elementAt(i)).get_load_value()) {
      return false;
    }
  }
  return true;
}//get_load
/**
 * Appends each statement's tag-name text to tag_name and then strips any leading commas; TagNames
 * receives the same names once each, in first-seen order.
 */
void set_tag_name() {
  int i,j;
  TagNames = new Vector();
  for ( i = 0; i < Params.size(); i++) {
    tag_name += ((dgslStatement)Params.elementAt(i)).getTagNames();
    Vector params = ((dgslStatement)Params.elementAt(i)).getTagNamesAsVector();
    for( j = 0; j < params.size(); j++) {
      String name = (String) params.elementAt(j);
      if(!TagNames.contains(name))
        TagNames.addElement(name);
    }
  }
  while(tag_name.startsWith(","))
    tag_name = tag_name.substring(1);
}//set_tag_name
/**
 * Truncated current values of the X and Y statements; meaningful only for commands whose parser
 * set Xindex and Yindex, since elementAt(-1) throws.
 */
public int[] getXY() {
  int[] result = new int[2];
  result[0] = (new Double (((dgslStatement)Params.elementAt(Xindex)).getDoubleValue())).intValue();
  result[1] = (new Double (((dgslStatement)Params.elementAt(Yindex)).getDoubleValue())).intValue();
  return result;
}//getXY
/**
 * Drag positions in moveX/moveY replace the statement values whenever they are above -1.
 */
double[] getXY(int indexX,int indexY) {
  double[] result = new double[2];
  if (moveX > -1) {
    result[0] = moveX;
  } else {
    result[0] = ((dgslStatement)Params.elementAt(indexX)).getDoubleValue();
  }
  if (moveY > -1) {
    result[1] = moveY;
  } else {
    result[1] = ((dgslStatement)Params.elementAt(indexY)).getDoubleValue();
  }
  return result;
}//getXY
/**
 * Cartesian: g_offsetx plus the truncation of (offsetx + scalex·x); e.g. g_offsetx 10, offsetx 5,
 * scalex 2 and x 20 give 10 + 45 = 55. Polar: x is a radius and offseta + scalea·fy1 an angle in
 * degrees. With zero offsets, scalea 1, scalel 1, fy1 60 and x 10, the cosine term gives 5, so the
 * result is g_offsetx + 5.
 */
int get_x(double x) {
  int i;
  if(sd.ref_type == CARTESIAN)
    i= sd.g_offsetx + (new Double(sd.offsetx + sd.scalex*x)).intValue();
  else {
    double pi_angle = (sd.offseta + sd.scalea*fy1)*PIDIV;
    i= sd.g_offsetx + (new Double(sd.offsetx + sd.scalel*(x * Math.cos(pi_angle)))).intValue();
  }
  return i;
}//get_x
/**
 * Mirrors get_x with the roles swapped: y is the angle and fx1 the radius in polar mode. With the
 * same settings, y 60 and fx1 10 give 10·sin 60° = 8.66, truncated to 8 before g_offsety is added.
 */
int get_y(double y)
{
  int j;
  if(sd.ref_type == CARTESIAN)
    j= sd.g_offsety + (new Double(sd.offsety + sd.scaley*y)).intValue();
  else {
    double pi_angle = (sd.offseta + y*sd.scalea)*PIDIV;
    j= sd.g_offsety + (new Double(sd.offsety + sd.scalel*(fx1 * Math.sin(pi_angle)))).intValue();
  }
  return j;
}//get_y
/**
 * Sizes are only scaled, with no offset and no polar transform, so widths and heights stay
 * cartesian lengths in either mode; e.g. w 15 with scalex 2 gives 30.
 */
int get_w(double w) {
  int i = (new Double(w*sd.scalex)).intValue();
  return i;
}//get_w
int get_h(double h) {
  int i = (new Double(h*sd.scaley)).intValue();
  return i;
}//get_h


/**
 * The values Double.MIN_VALUE and Double.MAX_VALUE from Evaluate.getRange map to the matching int
 * extremes; other bounds are truncated, so {0.0, 250.7} becomes {0, 250}.
 */
void setXrange(double[] range) {
  if (range[0] == Double.MIN_VALUE)
    Xrange[0] = Integer.MIN_VALUE;
  else {
    Xrange[0] = (new Double(range[0])).intValue();
  }
  if (range[1] == Double.MAX_VALUE)
    Xrange[1] = Integer.MAX_VALUE;
  else {
    Xrange[1] = (new Double(range[1])).intValue();
  }
}//setXrange
/**
 * Same conversion for the Y position range.
 */
void setYrange(double[] range) {
  if (range[0] == Double.MIN_VALUE)
    Yrange[0] = Integer.MIN_VALUE;
  else {
    Yrange[0] = (new Double(range[0])).intValue();
  }
  if (range[1] == Double.MAX_VALUE)
    Yrange[1] = Integer.MAX_VALUE;
  else {
    Yrange[1] = (new Double(range[1])).intValue();
  }
}//setYrange

/**
 * Each corner is transformed with fx1/fy1 set to that corner, so polar mode sees its partner
 * coordinate. The corners are then ordered so drawRect gets non-negative sizes. For example, pixel
 * corners (80,40) and (20,10) become origin (20,10) with size 60×30, and that box is kept for
 * is_inside.
 */
void paint_rectangle(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2;
  double[] coord;
  Color couleur;
  int i;
  if ( get_load() ) {
    coord = getXY(0,1);
    double d_x1=coord[0];
    double d_y1=coord[1];
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    couleur = ((dgslStatement)Params.elementAt(4)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    fx1 = d_x2;
    fy1 = d_y2;
    xt2 = get_x(d_x2);
    yt2 = get_y(d_y2);
    g.setColor(couleur);
    if ( xt2 < xt1 ) {
      i = xt2; xt2 = xt1; xt1 = i;
    } 
    if ( yt2 < yt1 ) {
      i = yt2; yt2 = yt1; yt1 = i;
    }
    g.drawRect(xt1,yt1,xt2-xt1,yt2-yt1);
    abs_x1 = xt1;
    abs_y1 = yt1;
    abs_x2 = xt2;
    abs_y2 = yt2;
  }
}//paint_rectangle
/**
 * Params 2 and 3 are a width and height scaled by get_w/get_h; a negative size moves the origin
 * back and flips the sign, so x 100 with width -30 draws from 70 with width 30.
 */
void paint_whrectangle(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2;
  double[] coord;
  Color couleur;
  if ( get_load() ) {
    coord = getXY(0,1);
    double d_x1=coord[0];
    double d_y1=coord[1];
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    couleur = ((dgslStatement)Params.elementAt(4)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    xt2 = get_w(d_x2);
    yt2 = get_h(d_y2);
    g.setColor(couleur);
    if ( xt2 < 0 ) {
      xt1 += xt2;
      xt2 = -xt2;
    } 
    if ( yt2 < 0 ) {
      yt1 += yt2;
      yt2 = -yt2;
    }
    g.drawRect(xt1,yt1,xt2,yt2);
    abs_x1 = xt1;
    abs_y1 = yt1;
    abs_x2 = xt1+xt2;
    abs_y2 = yt1+yt2;
  }
}//paint_whrectangle
/**
 * Same corner transform and ordering as paint_rectangle, drawn with fillRect.
 */
void paint_filledrectangle(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2;
  double[] coord;
  Color couleur;
  int i;
  if ( get_load() ) {
    coord = getXY(0,1);
    double d_x1 = coord[0];
    double d_y1 = coord[1];
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    couleur = ((dgslStatement)Params.elementAt(4)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    fx1 = d_x2;
    fy1 = d_y2;
    xt2 = get_x(d_x2);
    yt2 = get_y(d_y2);
    g.setColor(couleur);
    if ( xt2 < xt1 ) {
      i = xt2; xt2 = xt1; xt1 = i;
    } 
    if ( yt2 < yt1 ) {
      i = yt2; yt2 = yt1; yt1 = i;
    }
    g.fillRect(xt1,yt1,xt2-xt1,yt2-yt1);
    abs_x1 = xt1;
    abs_y1 = yt1;
    abs_x2 = xt2;
    abs_y2 = yt2;
  }
}//paint_filledrectangle
/**
 * Same origin and size handling as paint_whrectangle, drawn with fillRect.
 */
void paint_whfilledrectangle(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2,d_x1,d_y1;
  double[] coord;
  Color couleur;
  if ( get_load() ) {
    coord = getXY(0,1);
    d_x1 = coord[0];
    d_y1 = coord[1];
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    couleur = ((dgslStatement)Params.elementAt(4)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    xt2 = get_w(d_x2);
    yt2 = get_h(d_y2);
    g.setColor(couleur);
    if ( xt2 < 0 ) {
      xt1 += xt2;
      xt2 = -xt2;
    } 
    if ( yt2 < 0 ) {
      yt1 += yt2;
      yt2 = -yt2;
    }
    g.fillRect(xt1,yt1,xt2,yt2);
    abs_x1 = xt1;
    abs_y1 = yt1;
    abs_x2 = xt1 + xt2;
    abs_y2 = yt1 + yt2;
  }
}//paint_whfilledrectangle
/**
 * The line keeps its drawn direction; only the hit box is ordered, from min to max on each axis.
 */
void paint_line(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2;
  double[] coord;
  Color couleur;
  if ( get_load() ) {
    coord = getXY(0,1);
    double d_x1 = coord[0];
    double d_y1 = coord[1];
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    couleur = ((dgslStatement)Params.elementAt(4)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    fx1 = d_x2;
    fy1 = d_y2;
    xt2 = get_x(d_x2);
    yt2 = get_y(d_y2);
    g.setColor(couleur);
    g.drawLine(xt1, yt1, xt2, yt2);
    if(xt1 < xt2) {
      abs_x1 = xt1;
      abs_x2 = xt2;
    } else {
      abs_x2 = xt1;
      abs_x1 = xt2;
    }
    if(yt1 < yt2) {
      abs_y1 = yt1;
      abs_y2 = yt2;
    } else {
      abs_y2 = yt1;
      abs_y1 = yt2;
    }
  }
}//paint_line
/**
 * The end point is the start plus the scaled width and height, which may be negative; the box is
 * ordered by the sign of each offset.
 */
void paint_whline(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2,d_x1,d_y1;
  double[] coord;
  Color couleur;
  if ( get_load() ) {
    coord = getXY(0,1);
    d_x1 = coord[0];
    d_y1 = coord[1];
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    couleur = ((dgslStatement)Params.elementAt(4)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    xt2 = get_w(d_x2);
    yt2 = get_h(d_y2);
    g.setColor(couleur);
    g.drawLine(xt1, yt1, xt1+xt2, yt1+yt2);
    if(xt2 > 0) {
      abs_x1 = xt1;
      abs_x2 = xt1+xt2;
    } else {
      abs_x1 = xt1+xt2;
      abs_x2 = xt1;
    }
    if(yt2 > 0) {
      abs_y1 = yt1;
      abs_y2 = yt1+yt2;
    } else {
      abs_y1 = yt1+yt2;
      abs_y2 = yt1;
    }
  }
}//paint_whline
/**
 * Same geometry and hit box as paint_line.
 */
void paint_dashedline(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2;
  double[] coord;
  Color couleur;
  if ( get_load() ) {
    coord = getXY(0,1);
    double d_x1 = coord[0];
    double d_y1 = coord[1];
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    couleur = ((dgslStatement)Params.elementAt(4)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    fx1 = d_x2;
    fy1 = d_y2;
    xt2 = get_x(d_x2);
    yt2 = get_y(d_y2);
    g.setColor(couleur);
    g.drawLine(xt1, yt1, xt2, yt2);
    if(xt1 < xt2) {
      abs_x1 = xt1;
      abs_x2 = xt2;
    } else {
      abs_x2 = xt1;
      abs_x1 = xt2;
    }
    if(yt1 < yt2) {
      abs_y1 = yt1;
      abs_y2 = yt2;
    } else {
      abs_y2 = yt1;
      abs_y1 = yt2;
    }
  }
}//paint_dashedline
/**
 * Same geometry and hit box as paint_whline.
 */
void paint_whdashedline(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2,d_x1,d_y1;
  double[] coord;
  Color couleur;
  if ( get_load() ) {
    coord = getXY(0,1);
    d_x1 = coord[0];
    d_y1 = coord[1];
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    couleur = ((dgslStatement)Params.elementAt(4)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    xt2 = get_w(d_x2);
    yt2 = get_h(d_y2);
    g.setColor(couleur);
    g.drawLine(xt1, yt1, xt1+xt2, yt1+yt2);
    if(xt2 > 0) {
      abs_x1 = xt1;
      abs_x2 = xt1+xt2;
    } else {
      abs_x1 = xt1+xt2;
      abs_x2 = xt1;
    }
    if(yt2 > 0) {
      abs_y1 = yt1;
      abs_y2 = yt1+yt2;
    } else {
      abs_y1 = yt1+yt2;
      abs_y2 = yt1;
    }    
  }
}//paint_whdashedline
/**
 * Writes offsets and scales into the SynDef without drawing anything, so only painters called
 * after it use the new transform.
 */
void paint_view(Graphics g)
{
  double d_x2,d_x1,d_y1,d_y2;
  double[] coord;
  if ( get_load() ) {
    coord = getXY(0,1);
    d_x1 = coord[0];
    d_y1 = coord[1];
    d_x2   = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2   = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    sd.offsetx = d_x1;
    sd.offsety = d_y1;
    sd.scalex = d_x2;
    sd.scaley = d_y2;
  }
}//paint_view
/**
 * Sets the angle offset, angle scale and radius scale, and switches get_x/get_y to polar mode
 * until a cartesian command is painted.
 */
void paint_polar(Graphics g)
{
  double[] coord;
  double d_x2,d_x1,d_y1;
  if ( get_load() ) {
    coord = getXY(0,1);
    d_x1 = coord[0];
    d_y1 = coord[1];
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    sd.offseta = d_x1;
    sd.scalea = d_y1;
    sd.scalel = d_x2;
    sd.ref_type = POLAR;
  }
}//paint_polar
/**
 * Resets only the reference type; offsets and scales left by earlier commands remain in effect.
 */
void paint_cartesian(Graphics g)
{
  sd.ref_type = CARTESIAN;
}//paint_cartesian
/**
 * The position is the top-left of the text, because drawString takes a baseline, so the font size
 * is added to y. The hit box runs from that top down to the baseline and across the measured width
 * of the text returned by MyUtils.cut_precision with 3.
 */
void paint_string(Graphics g)
{
  int xt1,yt1;
  double[] coord;
  double d_x1,d_y1;
  String s;
  Color couleur;
  if ( get_load() ) {
    Font f = ((dgslStatement)Params.elementAt(0)).getFontValue();
    coord = getXY(1,2);
    d_x1 = coord[0];  
    d_y1 = coord[1];
    s = ((dgslStatement)Params.elementAt(3)).getStringValue();
    couleur = ((dgslStatement)Params.elementAt(4)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    g.setColor(couleur);
    g.setFont(f);
    yt1 += f.getSize();
    String Sc = MyUtils.cut_precision(s,3);
    g.drawString(Sc, xt1, yt1);
    FontMetrics fm = g.getFontMetrics();
    abs_x2 = xt1 + fm.stringWidth(Sc);
    abs_x1 = xt1;
    abs_y1 = yt1 - f.getSize();
    abs_y2 = yt1;
  }
}//paint_string
/**
 * Params 2 and 3 are scaled as the bounding width and height; AWT drawArc takes the angles in
 * degrees, counter-clockwise from the 3 o'clock position.
 */
void paint_arc(Graphics g)
{
  int xt1,yt1,xt2,yt2,startAngle,arcAngle;
  double d_x2,d_y2,d_x1,d_y1;
  double[] coord;
  if ( get_load() ) {
    coord = getXY(0,1);
    d_x1 = coord[0];  
    d_y1 = coord[1]; 
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    // The angles are DOUBLE statements, so they are read as doubles.
    startAngle = (int) ((dgslStatement)Params.elementAt(4)).getDoubleValue();
    arcAngle = (int) ((dgslStatement)Params.elementAt(5)).getDoubleValue();
    couleur = ((dgslStatement)Params.elementAt(6)).getColorValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    xt2 = get_w(d_x2);
    yt2 = get_h(d_y2);
    g.setColor(couleur);
    g.drawArc(xt1, yt1, xt2, yt2, startAngle, arcAngle);
    if(xt2 > 0) {
      abs_x1 = xt1;
      abs_x2 = xt1+xt2;
    } else {
      abs_x2 = xt1;
      abs_x1 = xt1+xt2;
    }
    if(yt2 > 0) {
      abs_y1 = yt1;
      abs_y2 = yt1+yt2;
    } else {
      abs_y2 = yt1;
      abs_y1 = yt1+yt2;
    }
  }
}//paint_arc
/**
 * Draws nothing: it marks the map active, keeps the view configuration string for callMap and
 * records the clickable area.
 */
void paint_map(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2,d_x1,d_y1;
  double[] coord;
  
  if ( get_load() ) {
    mapActive = true;
    coord = getXY(0,1);
    d_x1 = coord[0];  
    d_y1 = coord[1]; 
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    mapAdress = ((dgslStatement)Params.elementAt(4)).getStringValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    xt2 = get_w(d_x2);
    yt2 = get_h(d_y2);
    if(xt2 > 0) {
      abs_x1 = xt1;
      abs_x2 = xt1+xt2;
    } else {
      abs_x2 = xt1;
      abs_x1 = xt1+xt2;
    }
    if(yt2 > 0) {
      abs_y1 = yt1;
      abs_y2 = yt1+yt2;
    } else {
      abs_y2 = yt1;
      abs_y1 = yt1+yt2;
    }
  }
}//paint_map
void paint_polygon(Graphics g)
{
  paintPolygon(g,false);
}//paint_polygon
void paint_filledpolygon(Graphics g)
{
  paintPolygon(g,true);
}//paint_filledpolygon
/**
 * Params alternate x and y for nb_points points, followed by the colour at index 2·nb_points. Each
 * point is transformed with its own fx1/fy1, and the hit box is the min/max of the transformed
 * points, seeded from the first.
 */
void paintPolygon(Graphics g,boolean fill)
{

  double[] px,py;
  Color couleur;
  int i,j;

  if ( get_load() ) {
    px = new double[nb_points];
    py = new double[nb_points];
    i = 0;
    j = 0;
    for (  ; i < nb_points; i++,j+=2 )
    {
      px[i] = ((dgslStatement)Params.elementAt(j)).getDoubleValue();
      py[i] = ((dgslStatement)Params.elementAt(j+1)).getDoubleValue();
    }
    couleur = ((dgslStatement)Params.elementAt(j)).getColorValue();
    int[] x = new int[nb_points];
    int[] y = new int[nb_points];
    for ( i =0 ; i < nb_points; i++) {
      fx1 = px[i];
      fy1 = py[i];
      x[i] = get_x(px[i]);
      y[i] = get_y(py[i]);
      if(i == 0) {
        abs_x1 = x[i];
        abs_y1 = y[i];
        abs_x2 = x[i];
        abs_y2 = y[i];
      } else {
        if (abs_x1 > x[i]) abs_x1 = x[i];
        if (abs_y1 > y[i]) abs_y1 = y[i];
        if (abs_x2 < x[i]) abs_x2 = x[i];
        if (abs_y2 < y[i]) abs_y2 = y[i];
      }
    }
    g.setColor(couleur);
    if(fill == true)
      g.fillPolygon(x, y, nb_points);
    else
      g.drawPolygon(x, y, nb_points);
  }
}//paintPolygon
/**
 * The box uses the image's reported size; AWT reports -1 for a dimension not yet known, which
 * gives an empty box until the image has loaded.
 */
void paint_image(Graphics g)
{
  double[] coord;
  int xt1,yt1;
  double d_x1,d_y1;

  Image im;
  if ( get_load() ) {
    coord = getXY(0,1);
    d_x1 = coord[0];
    d_y1 = coord[1];
    im = ((dgslStatement)Params.elementAt(2)).getImageValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    g.drawImage(im, xt1, yt1, observer);
    abs_x1 = xt1;
    abs_y1 = yt1;
    abs_x2 = xt1 + im.getWidth(observer);
    abs_y2 = yt1 + im.getHeight(observer);
  }
}//paint_image
/**
 * A selector outside 0..nb_symbols-1 or a missing image draws nothing and leaves the box cleared.
 */
void paint_symbol(Graphics g)
{
  double[] coord;
  int xt1,yt1;
  int value;
  Image im;
  if ( get_load() ) {
    coord = getXY(0,1);
    double d_x1 = coord[0];
    double d_y1 = coord[1];
    value = ((dgslStatement)Params.elementAt(2)).getIntValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
 
    if (value >= 0 && value < nb_symbols) {
      im = ((dgslStatement)Params.elementAt(value+3)).getImageValue();
      if (im != null) {
        g.drawImage(im, xt1, yt1, observer);
        abs_x1 = xt1;
        abs_y1 = yt1;
        abs_x2 = xt1 + im.getWidth(observer);
        abs_y2 = yt1 + im.getHeight(observer);
      }
    }

  }
}//paint_symbol
/**
 * Plays the selected clip every time the command is painted with loaded values, so each repaint
 * plays it again; an out-of-range selector or a missing clip plays nothing.
 */
void paint_sound(Graphics g)
{
  if ( get_load() ) {
    int value = ((dgslStatement)Params.elementAt(0)).getIntValue();
    if (value >= 0 && value < nb_symbols) {
      SoundPlayer sp = ((dgslStatement)Params.elementAt(value+1)).getSoundValue();
      if(sp != null) {
        sp.play();
      }
    }
  }
}//paint_sound
/**
 * Moves and resizes the component from the current, possibly dragged, values and re-sends each
 * property pair with a non-constant key or value. It then repaints the component; constant pairs
 * were applied once in set_component.
 */
void paint_component(Graphics g)
{
  int xt1,yt1,xt2,yt2;
  double d_x2,d_y2,d_x1,d_y1;
  double[] coord;

  int i;
  if (isValidComponent && get_load() ) {
    coord = getXY(0,1);
    d_x1 = coord[0];  
    d_y1 = coord[1]; 
    d_x2 = ((dgslStatement)Params.elementAt(2)).getDoubleValue();
    d_y2 = ((dgslStatement)Params.elementAt(3)).getDoubleValue();
    fx1 = d_x1;
    fy1 = d_y1;
    xt1 = get_x(d_x1);
    yt1 = get_y(d_y1);
    xt2 = get_w(d_x2);
    yt2 = get_h(d_y2);
    tagd.setBounds(xt1,yt1,xt2,yt2);
    int j;
    for ( i = 0,j = 4; i < componentNbParam; i++,j+=2)
    {
     if(!((dgslStatement)Params.elementAt(j)).isConstant() ||
        !((dgslStatement)Params.elementAt(j+1)).isConstant() ) 
      tagd.setProperty(tag_name,
              ((dgslStatement)Params.elementAt(j)).getStringValue(),
              ((dgslStatement)Params.elementAt(j+1)).getStringValue());
    }
    tagd.repaint();
    abs_x1 = xt1;
    abs_y1 = yt1;
    abs_x2 = xt1+xt2;
    abs_y2 = yt1+yt2;
  }
}//paint_component
/**
 * Applies the SET statement with no value list each time the command is painted.
 */
void paint_set(Graphics g)
{
  if(Params.size() >0) 
    ((dgslStatement)Params.elementAt(0)).setValues(null);
}//paint_set
}//dgslCommand
