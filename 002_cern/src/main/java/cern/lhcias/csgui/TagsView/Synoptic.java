/*
 * Panel that draws a synoptic view. It loads a description file, builds one dgslCommand item for
 * each line not starting with '#', and embeds the items that are components as child views. It
 * subscribes to the tag names of all its items and repaints on each tag change. paint draws the
 * background and the items into an off-screen image, shrinking it to fit the panel when needed.
 * Mouse handling hit-tests items for clicks and double clicks and drags moveable items over a
 * snapshot. instantiate must run first: until it completes, Validity_flag stays false and paint
 * draws nothing.
 */
package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.OpenViewEvent;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagChangeEvent;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.Utils.dgslCommand;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.util.Vector;

import symantec.itools.net.RelativeURL;

public class Synoptic extends Panel implements TagsView {
	
	//-------------------- Public Vars ---------------------------
	public AlarmAdapter alarmAdapter;
	//------------------------------------------------------------
	
	//-------------------- Private Vars --------------------------
	private int nb_item; //-- number of synoptic items
	/**
	 * Holds nb_item entries, indexed from 0 in file order; every loop over items uses nb_item as
	 * its bound.
	 */
	private Vector syn_item=new Vector();  //-- vector of synoptic items
	private Image image;  //-- image background
	
	private TagArrays c;    //-- Tag arrays
	private TagChangeAdapter tadapter; //-- Tag Change Adapter
	private TagClickedAdapter tcadapter;  //-- Tag Clicked Adapter
	private OpenViewAdapter opadapter; //-- Open View Adapter
	private configurationMgr cM;
	private int x0,y0; //-- Basic corner for drawing
	private int width,height;  //-- Size and shape of synoptic
	private boolean resize;  //-- if TRUE: resize synoptic to fit screen
	private int g_offsetx, g_offsety; //-- Offset specific synoptic view
	/**
	 * Set on each paint and read by processMouseEvent to map clicks back to drawing coordinates,
	 * so clicks before the first paint use 1.
	 */
	private double ratio=1; //-- Scale of the drawing on the panel
	private boolean Validity_flag=false;  //-- Validity flag
	private SynDef syndef;  //-- Synoptic definition: Offset, Scaling ...,Ref type.
	Image offimage; //-- offline image
	String lastClickedTagName;
	private boolean isBackground=false;  //-- Background flag
	private String ImageBase="";  //-- Image Base Path
	private String Description_URL; //-- description href file
	/**
	 * Alternating name/value entries appended by setProperty; they must be set before instantiate,
	 * which passes them to the configuration loader.
	 */
	Vector Parts2Substitute; //-- Vector of keywords to be substitued with its values: eg. PUMP: PUMP-23
	Vector myListeners=new Vector();
	Vector myOVListeners=new Vector();
	/**
	 * Reset to -1 when a click misses it; otherwise it is the starting point for cycling through
	 * overlapping items.
	 */
	private int last_clicked=-1;  //-- last clicked item: -1, init item
	private boolean mouseIsPressed=false;
	/**
	 * While true, paint skips the clicked item and saves the shared SynDef into tempSd instead.
	 */
	private boolean freeze= false;  //-- TRUE while the clicked item is captured for dragging
	private MediaTracker MT; //-- Media tracker for synchronising Background image in drawing graphics
	private long date;
	private long dateDrag;
	private SynDef tempSd;
	Image tempImage;
	int dragOriginX,dragOriginY;  //-- Start of a translation operation for a Moveable Item
	int itemOriginX, itemOriginY; //-- (X,Y) position of Moveable Item
	int XPos,YPos; //-- (X,Y) current position of the Moveable Item during translation operation
	/**
	 * Replaced by the clicked item's ranges when a drag starts.
	 */
	int Xrange[]={0,0},Yrange[]={0,0}; //-- X range and Y range for a Moveable Item
	boolean hasMoved=false; //-- TRUE if an item's been moved
	//------------------------------------------------------------
	
	public synchronized void addTagClickedListener(TagClickedListener tl) {
		myListeners.addElement(tl);
	}
	
	public synchronized void removeTagClickedListener(TagClickedListener tl) {
		myListeners.removeElement(tl);
	}
	
	/**
	 * Builds one event and hands the same object to each listener in turn, in registration order,
	 * on the calling thread.
	 */
	void fireTagClickedEvent(String tagName) {
		TagClickedEvent tc=new TagClickedEvent(this);
		tc.setTagName(tagName);
	    for(int i=0; i<myListeners.size(); i++) {
	    	((TagClickedListener)myListeners.elementAt(i)).receiveTagClicked(tc);
	    }
	}
	
	public synchronized void addOpenViewListener(OpenViewListener ovl) {
		myOVListeners.addElement(ovl);
	}
	
	public synchronized void removeOpenViewListener(OpenViewListener ovl) {
		myOVListeners.removeElement(ovl);
	}
	
	void fireOpenViewEvent(String ViewType, boolean NWFlag, String Config) {
		OpenViewEvent ov=new OpenViewEvent(this);
		ov.setViewType(ViewType);
		ov.setNewWindowFlag(NWFlag);
		ov.setConfig(Config);
	    for(int i=0; i<myOVListeners.size(); i++) {
	    	((OpenViewListener)myOVListeners.elementAt(i)).receiveOpenView(ov);
	    }
	}
	
	public void addAlarmListener(AlarmListener l) {
		
	}
	 
	public void removeAlarmListener(AlarmListener l) {
		
	}
		
	public boolean getResize() {
		return resize;
	}

	public void setResize(boolean t) {
		resize=t;
	}
	
	/**
	 * Steps run in file order: the description is parsed into items, component items are wired to
	 * the adapters and added as children, tags are subscribed, and the background image is
	 * requested. Only a full run sets Validity_flag.
	 */
	public void instantiate(final TagArrays c, final String descriptionURL,final TagChangeAdapter tadapter, final TagClickedAdapter tcadapter, final OpenViewAdapter opadapter, final configurationMgr cM, final AlarmAdapter alarmAdapter) {
		this.c=c;
		this.tadapter=tadapter;
		this.tcadapter=tcadapter;
		this.opadapter=opadapter;
		this.cM=cM;
		this.alarmAdapter=alarmAdapter;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		Description_URL=descriptionURL;
		String BackImageLink="";
		Validity_flag=false;
		// A single SynDef passed to every item, so all items draw with the same transform; paint
		// resets it before each pass.
		syndef=new SynDef(0,0,1,1,0,1,1,0,0);
		resize=true;
		// Parts2Substitute is applied here, so properties set after this call change only
		// toString.
		Vector SynContents=cM.loadIncSubstConfigurationFile(Description_URL,Parts2Substitute,true, true);
		// An empty or missing description leaves the view invalid and unsubscribed.
		if (SynContents==null) return;
		if (SynContents.size()<1) return;
		nb_item=0;
		for (int i=0; i<SynContents.size(); i++){
			String aline=(String)(SynContents.elementAt(i));
			if (aline!=null) {
				if (aline.startsWith("#Background")) {
					// The link is taken as the second token of the line.
					BackImageLink=MyUtils.get_token(aline, 2);
					isBackground=true;
				} else if (aline.startsWith("#ImageBase")) {
					// Items take ImageBase when they are constructed, so only lines after this
					// directive see the new value.
					ImageBase=MyUtils.get_token(aline, 2);
				} else if (!aline.startsWith("#")) {
					syn_item.addElement(new dgslCommand(c,aline,ImageBase,this,this,syndef, tcadapter, tadapter, opadapter, cM, alarmAdapter));
					// nb_item still equals the index of the element just added, because it is
					// incremented only after this block.
					if (((dgslCommand)(syn_item.elementAt(nb_item))).isComponent()) {
						TagsView tview=((dgslCommand)(syn_item.elementAt(nb_item))).getComponent();
						tadapter.addTagChangeListener(tview);
						tview.addTagClickedListener(tcadapter);
						tview.addOpenViewListener(opadapter);
						add((Component)tview);
					}
					nb_item++;
				}
			}
		}
		Vector myTagsList=getTagNames();
				
		if (myTagsList!=null) {
			if (myTagsList.size()>0) tadapter.subscribeTagList(this,myTagsList);
		}
		
		if (isBackground) {
			try{
				// Cleared during the attempt so that a bad URL leaves isBackground false; the
				// return then also leaves the view invalid.
				isBackground=false;
				image=getToolkit().getImage(RelativeURL.getURL(BackImageLink));
				isBackground=true;
			} catch(MalformedURLException e) {
				System.out.println("Synoptic Back Image: Bad URL");
				return;
			}
		}
		// Registers the background image so that paint can block until it is fully loaded.
		MT=new MediaTracker(this);
		MT.addImage(image,0);
		Validity_flag=true;
	}
	
	//----- How many components are present in the synoptic? -------
	public int getComponentNb() {
		int nbVal=0;
		for (int i=0; i<nb_item; i++) if (((dgslCommand)(syn_item.elementAt(i))).isComponent()) nbVal++;
		return nbVal;
	}
	
	public Vector getComponentsList() {
		Vector theList=new Vector();
		for (int i=0; i<nb_item; i++) {
			if (((dgslCommand)(syn_item.elementAt(i))).isComponent()) {
				TagsView tview=((dgslCommand)(syn_item.elementAt(i))).getComponent();
				theList.addElement(tview);
			}
		}
		return theList;
	}
	
	//----- Manages the movement of an item
	protected synchronized void processMouseMotionEvent(MouseEvent e) {
		if (mouseIsPressed) {
			int newXPos,newYPos;
			SynDef orig=syndef;
			// Swapped back to the working definition at the end, so painting and other items keep
			// their own transform.
			syndef=tempSd;
			Graphics g=getGraphics();
			if (((dgslCommand)(syn_item.elementAt(last_clicked))).isMoveableX()) {
				newXPos=e.getX()-dragOriginX+itemOriginX;
				if ((newXPos>=Xrange[0] || Xrange[0]==Double.MIN_VALUE) && (newXPos<=Xrange[1] || Xrange[1]==Double.MAX_VALUE) && newXPos!=XPos) {
					XPos=newXPos;
					hasMoved=true;
				}
			}
			if (((dgslCommand)(syn_item.elementAt(last_clicked))).isMoveableY()) {
				newYPos=e.getY()-dragOriginY+itemOriginY;
				if ((newYPos>=Yrange[0] || Yrange[0]==Double.MIN_VALUE) && (newYPos<=Yrange[1] || Yrange[1]==Double.MAX_VALUE) && newYPos!=YPos) {
					YPos=newYPos;
					hasMoved=true;
				}
			}
			if (g!=null) {
				g.drawImage(tempImage,0,0,this);
				((dgslCommand)(syn_item.elementAt(last_clicked))).movePaint(g, 0,0,XPos,YPos);
				g.dispose();
			}
			syndef=orig;
		}
	}
	
	//----- Manages mouse events on a component
	protected synchronized void processMouseEvent(MouseEvent e) {
		int ElId;
		int x;
		int y;
		boolean itemClicked;
		int clickNb=e.getClickCount();
		int evId=e.getID();
		// Entering or leaving the panel leaves a drag going on as it is
		if (evId==MouseEvent.MOUSE_ENTERED || evId==MouseEvent.MOUSE_EXITED) {
			super.processMouseEvent(e);
			return;
		}
		// Any press or release ends a running drag; only a new press on a moveable item arms it
		// again.
		mouseIsPressed=false;
		if ((evId==MouseEvent.MOUSE_PRESSED || evId==MouseEvent.MOUSE_RELEASED) && clickNb<=2 && nb_item>=1) {
			if (hasMoved && evId==MouseEvent.MOUSE_RELEASED) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				// A drag is committed only on release and only when the item ended somewhere other
				// than where it started.
				if (itemOriginX!=XPos || itemOriginY!=YPos) ((dgslCommand)(syn_item.elementAt(last_clicked))).AcquireOutputTags(XPos, YPos);
			}
			// Click coordinates are scaled back to the drawing and moved by the view offset before
			// hit testing.
			x=(int)(e.getX()/ratio)-g_offsetx;
			y=(int)(e.getY()/ratio)-g_offsety;
			
			//---- try to catch single click inside already clicked item
			
			if (last_clicked>=0) {
				itemClicked=((dgslCommand)(syn_item.elementAt(last_clicked))).is_inside(x,y);
				if (!itemClicked) last_clicked=-1;
			}
			
			//---- if du to double click the cursor moves a bit, the last_clicked Item has
			//---- not been catched.
			
			if (last_clicked==-1) {
				for (int i=0; i< nb_item; i++ ) {
					if (((dgslCommand)(syn_item.elementAt(i))).is_inside(x,y)) {
						last_clicked=i;
						break;
					}
				}
			} else {
				// Keeps the start index in range, because the loop stops only when it comes back
				// to last_clicked.
				if (last_clicked>=nb_item) last_clicked=0;
				ElId=last_clicked+1;
				if (ElId==nb_item) ElId=0;
				while (ElId!=last_clicked) {
					if (((dgslCommand)(syn_item.elementAt(ElId))).is_inside(x,y)) {
						last_clicked=ElId;
						break;
					}
					if ((++ElId)==nb_item) ElId=0;
				}
			}
			
			//---- Check if inside the click executing the corresponding action
			
			if (last_clicked>=0)  {
				switch (clickNb) {
				case 1: //-- Case click single
					// Starting a drag: a snapshot of the view without this item is painted into
					// tempImage, and the item's start position and ranges are recorded.
					if (evId==MouseEvent.MOUSE_PRESSED && (((dgslCommand)(syn_item.elementAt(last_clicked))).isMoveableX()||((dgslCommand)(syn_item.elementAt(last_clicked))).isMoveableY())) {
						freeze=true;
						setCursor(new Cursor(Cursor.HAND_CURSOR));
						Rectangle viewSize = getBounds();
						int viewWidth=viewSize.width;
						if (viewWidth<=0) viewWidth=1;
						int viewHeight=viewSize.height;
						if (viewHeight<=0) viewHeight=1;
						// Created once at the panel size of the first drag; later drags reuse it
						// even if the panel has been resized.
						if (tempImage==null) tempImage=createImage(viewWidth, viewHeight);
						Graphics gTemp=tempImage.getGraphics();
						if (isBackground) gTemp.drawImage(image,0,0,this);
						else gTemp.clearRect(0, 0, viewWidth, viewHeight);
						// freeze is true here, so this pass leaves the clicked item out and stores
						// its transform in tempSd; mouseIsPressed is still false, so paint is not
						// skipped.
						paint(gTemp);
						gTemp.dispose();
						dragOriginX=e.getX();
						dragOriginY=e.getY();
						int ori[]=((dgslCommand)(syn_item.elementAt(last_clicked))).getXY();
						itemOriginX=ori[0];
						itemOriginY=ori[1];
						XPos=ori[0];
						YPos=ori[1];
						Xrange=((dgslCommand)(syn_item.elementAt(last_clicked))).getXrange();
						Yrange=((dgslCommand)(syn_item.elementAt(last_clicked))).getYrange();
						freeze=false;
						// Set last, so that from now on paint returns at once and only the motion
						// handler draws until the next mouse event.
						mouseIsPressed=true;
					}
					lastClickedTagName=((dgslCommand)(syn_item.elementAt(last_clicked))).get_tag_name();
					// One tag-clicked event a click, on the press
					if (evId==MouseEvent.MOUSE_PRESSED && !((dgslCommand)(syn_item.elementAt(last_clicked))).isComponent()) fireTagClickedEvent(lastClickedTagName);
					break;
				case 2: //----------------Case Double Click
					// A double click acts once, on the release.
					if (evId==MouseEvent.MOUSE_PRESSED) break;
					// Moveable items are committed at their current position; other items acquire
					// their output tags without one.
					if (!((dgslCommand)(syn_item.elementAt(last_clicked))).isMoveableX() && !((dgslCommand)(syn_item.elementAt(last_clicked))).isMoveableY()) {
						((dgslCommand)(syn_item.elementAt(last_clicked))).AcquireOutputTags();
					} else {
						int ori[]=((dgslCommand)(syn_item.elementAt(last_clicked))).getXY();
						((dgslCommand)(syn_item.elementAt(last_clicked))).AcquireOutputTags(ori[0],ori[1]);
					}
					repaint();
					break;
				 default:
				 //----- Nothing implemented----
				}
			}
		} else {
			if (hasMoved) repaint();
			super.processMouseEvent(e);
			hasMoved=false;
			return;
		}
		hasMoved=false;
		super.processMouseEvent(e);
	}
	
	//----- Return List of Tags Contained in the synoptic ----- 
	public Vector getLocalTagNames() {
		return (getTagNames());
	}
	
	/**
	 * Merges the tag lists of all items, keeping the first occurrence of each name in item order.
	 */
	public Vector getTagNames() {
		Vector TagList=new Vector();
		for (int i=0;i<nb_item; i++) {
			Vector TempTagList=((dgslCommand)syn_item.elementAt(i)).getTagNames();
			for (int j=0; j<TempTagList.size();j++) {
				if (!TagList.contains((String)(TempTagList.elementAt(j)))) TagList.addElement((String)(TempTagList.elementAt(j)));
			}
		}
		return TagList;
	}
	
	//----- Returns the Description URL 
	public String toString() {
		String postfix="";
		if (Parts2Substitute!=null) {
			if (Parts2Substitute.size()>0) {
				for (int i=0; i<Parts2Substitute.size(); i+=2 ) {
					postfix=postfix+"|"+Parts2Substitute.elementAt(i)+"="+Parts2Substitute.elementAt(i+1);
				}
			}
		}
		return Description_URL+postfix;
	}
	
	//------ Configure SPecific element of Synoptic: NOT USED
	public void setConfig(String token) {	
		
	}
	
	//------ Returns TRUE if synoptic is valid
	public boolean IsValid() {
		return Validity_flag;
	}
	
	/**
	 * Each embedded component, and this panel, stop receiving tag changes before the items are
	 * removed and the panel's window resources released.
	 */
	public void removeNotify() {
		// Called by AWT when the panel leaves its container; it runs once for each removal.
		TagsView tview;
		dgslCommand dgsl;
		tadapter.removeTagChangeListener(this);
		removeAll();
		for (int i=0; i<nb_item; i++) {
			dgsl=((dgslCommand)(syn_item.elementAt(i)));
			if (dgsl.isComponent()) {
				tview=dgsl.getComponent();
				tadapter.removeTagChangeListener(tview);
			}
			dgsl.remove();
		}
		super.removeNotify();
	}
	
	/**
	 * kname is ignored; each call appends one name/value pair, and duplicates are kept.
	 */
	public void setProperty(String kname, String pname, String pvalue) {
		if (Parts2Substitute==null) Parts2Substitute=new Vector();
		Parts2Substitute.addElement(pname);
		Parts2Substitute.addElement(pvalue);
	}
	
	public void addTag(String tag) {}
	public void addTag(Vector taglist) {}
	public void addTag(TagsView tview) {}
	public void removeTag(String tag) {}
	public void removeTag(Vector taglist) {}
	public void removeTag(TagsView tview) {}
	
	//--------------------- PAINT ------------------------------
	public void receiveTagChange(TagChangeEvent te) {
		// Draws right away on the caller's thread instead of queuing a repaint.
		Graphics g=getGraphics();
		paint(g);
		if (g!=null) g.dispose();
	}
	
	/**
	 * Overridden so that AWT does not clear the panel first; the off-screen image covers it.
	 */
	public void update(Graphics g) {
		paint(g);
		return;
	}
	
	public synchronized void paint (Graphics g) {
		boolean loopTrue=true; 
		int imageW=-1,imageH=-1;
		// While a drag is running, the motion handler owns the screen.
		if (mouseIsPressed) return;
		int depth=0,ifReplay=0,itemDepth;
		if (Validity_flag) {
			setLimits();
			// Each pass starts from the initial transform, because items share syndef.
			syndef.reinit();
			// Blocks until the background has loaded, retrying once a second; a negative size
			// means the image failed and nothing is drawn.
			while(loopTrue && isBackground) {
				try {
					MT.waitForAll(); 
				} catch (InterruptedException ie) {
					return;
				}
				if (MT.checkAll()) {
					imageW=image.getWidth(this);
					imageH=image.getHeight(this);
					if (imageW<0 || imageH<0) return;
					loopTrue=false;
				} else{
					try { Thread.sleep(1000); } catch (Exception thex) { return; }
				}
			}
			// Without a background, the drawing takes the panel's own size.
			if (!isBackground) {
				Rectangle viewSize = getBounds();
				imageW=viewSize.width;
				imageH=viewSize.height;
			} 
			// Made once at the first usable size; later passes keep drawing into the same buffer
			// even if the panel is resized.
			if (offimage==null) {
				if (imageW==0 || imageH==0) return;
				offimage=createImage(imageW, imageH);
			}
			if (offimage==null) return;
			Graphics offscreen=offimage.getGraphics();
			if (isBackground) offscreen.drawImage(image,0,0,this);
			else offscreen.clearRect(0, 0, imageW, imageH);
			// Each item returns a nesting depth: a value of zero or more means it was drawn
			// normally, and a negative value means it lies in a skipped branch.
			depth=0; ifReplay=0; itemDepth=0;
			for (int i=0; i<nb_item; i++) {
				if (freeze && i==last_clicked) tempSd=syndef;
				else {
					itemDepth=((dgslCommand)(syn_item.elementAt(i))).paint(offscreen, depth, ifReplay);
					if (itemDepth>=0) {
						depth=itemDepth;
						ifReplay=itemDepth;
					}
					else {
						depth=Math.abs(itemDepth);
						// A negative return means the item lies in a skipped branch: its absolute
						// value is the depth, and ifReplay takes it unless already skipping from a
						// shallower level.
						if (ifReplay>=0 || (Math.abs(ifReplay)>=depth)) ifReplay=itemDepth;
					}
				}
			}
			offscreen.dispose();
			// Only shrinks, keeping the aspect ratio. Example: a 400x300 panel and an 800x400
			// image give 300/400=0.75 and 400/800=0.5; the smaller, 0.5, is used and the image is
			// drawn at 400x200.
			if (resize && ((imageW>width) || (imageH>height))) {
				double ratioW=new Integer(height).doubleValue()/new Integer(imageH).doubleValue();
				double ratioH=new Integer(width).doubleValue()/new Integer(imageW).doubleValue();
				if (ratioW<ratioH)  ratio=ratioW;
				else ratio=ratioH;
				int drawW=new Double(ratio*imageW).intValue();
				int drawH=new Double(ratio*imageH).intValue();
				try {
					g.drawImage(offimage,0,0,drawW,drawH,this);
				} catch (Exception ep) {}
			}	
			else {
				ratio=1;
				try {
					g.drawImage(offimage, 0 , 0,this);
				}catch (Exception ep) {}
			}
		}
	}
	
	void setLimits() 
	{
		// Records the panel's current size, which paint compares with the image to decide on
		// scaling.
		Rectangle dimension=getBounds();
		x0=0;
		y0=0;
		width=dimension.width;
		height=dimension.height;
	}
	
	/**
	 * Reads the word after the first '$', up to a space, a newline or the end of the string. It
	 * returns 1 if the tag is known, -1 if it is unknown, and 0 when there is no '$' or the word
	 * is empty. Example: "$T1 on" checks "T1".
	 */
	int tag_exist(String r) {
		char b[]=new char[100];
		boolean doIt=true;
		int j=0,l=0;
		j=r.indexOf('$');
		if (j>-1) { 
			while (doIt) 
			{ 
				j++; 
				try
				{
					char myChar=r.charAt(j);
					if (myChar=='\n' || myChar==' ') doIt=false;
					else
					{
						b[l]=myChar;
						l++; 
					}
				}
				catch (StringIndexOutOfBoundsException e) { doIt=false; }
			} 
			if (l>0)
			{
				String tagName=new String(b,0,l);
				if (c.tagExist(tagName)) return 1;
				else return -1;
			}
			else return 0;
		}
		else return 0;
	}

	/**
	 * The comparison ignores case, so "synopticview" also matches.
	 */
	public boolean doYouImplement(String aType) {
		if (aType.equalsIgnoreCase("SynopticView")) return true;
		return false;
	}
	
	public Vector getPossibleTypes() {
		Vector types=new Vector();
		types.addElement("SynopticView");
		return types;
	}
	
	public String getViewType() {
		return ("SynopticView");
	}
	
}
