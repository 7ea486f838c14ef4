package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagChangeEvent;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.Services.componentsType;
import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.WinMgr.FrameCompInsert;
import cern.lhcias.csgui.WinMgr.WindowCompSettings;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.util.Vector;

import symantec.itools.net.RelativeURL;

/**
 * Title: CompoundView <br>
 * Description: This class implements a display for a multiple number of <br>
 * views type. This component is used to display <br>
 * other views. This is a also called a compound tag view. <br>
 */

public class CompoundView extends Panel implements TagsView {

	// table which contains all the tags of the view
	TagArrays tc;

	// specific listeners used for this view
	TagChangeAdapter tadapter;

	TagClickedAdapter tcadapter;

	OpenViewAdapter opadapter;

	AlarmAdapter alarmAdapter;

	// configuration manager of the view
	configurationMgr cM;

	// x and y position of the view
	int x0, y0;

	// current canvas height and width
	int canvas_width, canvas_height;

	// list of tags contained in the panel
	Vector tagd = new Vector();

	// list of x and y position for each tag (mapped on the vector tagd)
	int tagPosx[];

	int tagPosy[];

	int tagPosw[];

	int tagPosh[];

	// last clicked component
	int clicked_tag = -1;

	// ratio of tags per line
	int ratio = 6;

	public static final String DEFAULT_TYPE = "TEXT_TYPE";

	CMouse cMouse;

	WindowCompSettings settingWindows;

	boolean positionsToCalculate = false;

	// background image for the CompoundView
	boolean isBackground = false;

	MediaTracker MT;

	Image image;

	String BackgroundAddress;

	// list of tagclickedlisteners
	Vector myListeners = new Vector();

	// Add a TagClickedListener to the listener list.
	public synchronized void addTagClickedListener(TagClickedListener l) {
		myListeners.addElement(l);
	}

	// Remove a TagClickedListener from the listener list.
	public synchronized void removeTagClickedListener(TagClickedListener l) {
		myListeners.removeElement(l);
	}

	// Notify all listeners that have registered interest for
	// notification on this event type.
	void fireTagClickedEvent(String SourceName) {
		// Create the event object to pass out
		TagClickedEvent te = new TagClickedEvent (this);
		te.setTagName(SourceName);

		for (int i = 0; i < myListeners.size(); i++)
			((TagClickedListener)myListeners.elementAt(i)).receiveTagClicked(te);

	}


	public void addOpenViewListener(OpenViewListener l) {
	}

	public void	removeOpenViewListener(OpenViewListener l) {
	}

	public void addAlarmListener(AlarmListener l) {
	}

	public void removeAlarmListener(AlarmListener l) {
	}

	// tag changes are handled by the contained views, not by the compound view itself
	public void receiveTagChange(TagChangeEvent e) {
	   }

	// set the tagchange adapter to update the view
	public void instantiate(
	TagArrays tc,
	String InitConfig,
	TagChangeAdapter tadapter,
	TagClickedAdapter tcadapter,
	OpenViewAdapter opadapter,
	configurationMgr cM,
	AlarmAdapter alarmAdapter) {

		this.tc = tc;
		this.tadapter =tadapter;
		this.tcadapter = tcadapter;
		this.opadapter = opadapter;
		this.cM =cM;
		this.alarmAdapter = alarmAdapter;
		cMouse = new CMouse (this, this);
		addMouseListener(cMouse);

		// no layout for this container
		setLayout	(null);
		setConfig(InitConfig);
	}

	// preferred size of compound view
	public Dimension getPreferredSize () {
		return new Dimension (600, 400);
	}

	public String toString () {

		int size = 3 + tagd.size();
		String valuetoSave[] = new String [size];

		// The layout is fixed: index 0 is the view type, 1 the size, 2 the optional background,
		// and components start at 3. Without a background, index 2 stays null, so
		// saveConfigurationFile receives a null entry.
		valuetoSave[0] = "#ViewType "+getViewType ();
		valuetoSave[1] = "#Size "+getBounds().width+" "+getBounds().height;

		if (isBackground)
			valuetoSave[2] = "#Background "+BackgroundAddress;

		for (int i = 0; i < tagd.size (); i++) {
			Rectangle r = ((TagsView) tagd.elementAt (i)).getBounds ();
			// One line per child, for example "component TEXT_TYPE 0 0 95 95 <child text>".
			// setConfig reads the type from token 2, x, y, w, h from tokens 3 to 6 and the tag
			// text from token 7, so the order must match.
			valuetoSave[i + 3] = "component " + ((TagsView) tagd.elementAt (i)).getViewType ()+ " "+ r.x+" "+r.y+" "+r.width+" "+r.height+" "+((TagsView) tagd.elementAt (i)).toString ();

		}

		// add some infos about the position of the components
		return cM.saveConfigurationFile (null, valuetoSave);
	}

	public void setConfig (String config) {
		if (config == null) return;
		if (config.length () < 1) return;

		// Loading replaces all current children: listeners are detached and the component list is
		// cleared before the new lines are applied.
		remove();
		Vector alltags = cM.loadInitConfigurationFile (config);
		for (int i = 0; i < alltags.size (); i++) {
			String tag = (String) alltags.elementAt (i);
			tag = tag.trim();

			// get background of the compoundview
			if (tag.startsWith("#Background")) {
				String FileName = MyUtils.get_token (tag, 2);
				if ((FileName!=null) && (FileName.length()>0))
					setBackground(FileName);
			}

			// get size of the compoundview
			if (tag.startsWith("#Size")) {
				// A non-numeric or missing token throws NumberFormatException, which stops the
				// rest of the load.
				int wn = (new Integer(MyUtils.get_token (tag, 2))).intValue ();
				int hn = (new Integer(MyUtils.get_token (tag, 3))).intValue ();
				setBounds(getBounds().x, getBounds().y, wn, hn);
			}

			if (tag.startsWith("component")) {
				String type = MyUtils.get_token (tag, 2);
				int xn = (new Integer(MyUtils.get_token (tag, 3))).intValue ();
				int yn = (new Integer(MyUtils.get_token (tag, 4))).intValue ();
				int wn = (new Integer(MyUtils.get_token (tag, 5))).intValue ();
				int hn = (new Integer(MyUtils.get_token (tag, 6))).intValue ();
				addTag (MyUtils.get_token (tag, 7), type, xn, yn, wn, hn );
			}
			// positions have been set in addTag
			// no need to recalculate them
			// even no layout...
			positionsToCalculate = false;
		}
	}


	void insert_component (int origin, int target) {
		TagsView te = (TagsView) tagd.elementAt (origin);
		tagd.removeElementAt (origin);
		tagd.insertElementAt (te, target);

		// updates the graph panel immediately
		repaint();
	}

	/**
	 * get the current amount of components contained within the panel.
	 * @return nb of components.
	 */
	public int getComponentNb () {
		return tagd.size ();
	}

	/**
	 * get the current vector of all components contained within the panel.
	 * @return vector of components.
	 */
	public Vector getComponentsList () {
		// is returned by reference
		return tagd;
	}

	// get the place of tag in tagd vector
	int getComponentIndex (String tag) {
		int sz = tagd.size ();

		if (tag == null) return -1;
		for (int i = 0; i < sz; i++) {
			String id = ((TagsView) tagd.elementAt (i)).toString ();
			if (id == null)
			   continue;
			if (id.equals (tag) == true) return i;
		}
		return -1;
	}

	/**
	 * sets the bounds of a specific components contained within the panel.
	 * @param tView : component whose bounds are set.
	 * @param x : new x position of the component.
	 * @param y : new y position of the component.
	 * @param w : new width of the component.
	 * @param h : new height of the component.
	 */
	public void setTagsViewBounds (TagsView tView, int x, int y, int w, int h) {
		if (tagd.contains(tView))
			tView.setBounds (x, y, w, h);
	}

	/**
	 * sets the new property for a given component within the panel.
	 * @param tView : component whose property is changed.
	 * @param id : id of the property to be changed.
	 * @param value : new value of the property.
	 */
	public void setTagsViewProperty (TagsView tView, String id, String value) {
		if (tagd.contains(tView))
			tView.setProperty ("", id, value);
	}


	public void removeWindowCompSettings() {
		tcadapter.removeTagClickedListener(settingWindows);
		settingWindows.dispose();
		settingWindows = null;
	}

	public void addTag (String tag) {
		addTag(tag, DEFAULT_TYPE);
	}

	/**
	 * add new component in a dialogue window with its default properties.
	 * @param tag : component tagname.
	 * @param type : type of the component to be added.
	 */
	public void addTag (String tag, String type) {
		new FrameCompInsert("Insert Component",this,type,tag).setVisible(true);
	}

	/**
	 * add new component in the compound view.
	 * @param tag : component tagname.
	 * @param type : type of the component to be added.
	 * @param x : x position where the component should be added.
	 * @param y : y position where the component should be added.
	 * @param w : width of the component to be added.
	 * @param h : height of the component to be added.
	 */
	public void addTag (String tag, String type, int x, int y, int w, int h) {
		TagsView tvw = componentsType.get_component (type);
		if (tvw != null) {
			Vector p = MyUtils.getPropertiesinConfig (tag, '|');

			// Properties come as name/value pairs, so the step is 2. A trailing name without a
			// value is ignored because the bound is size-1.
			for (int i = 0; i < p.size ()-1; i+=2)
						tvw.setProperty ("",(String) p.elementAt (i),(String) p.elementAt (i+1));
			//retrieve tagName
			if (tag.indexOf('|')>-1)
					tag = tag.substring(0,tag.indexOf('|'));

					tvw.instantiate (tc, tag, tadapter, tcadapter, opadapter, cM,alarmAdapter);
					tadapter.addTagChangeListener (tvw);
					tvw.addTagClickedListener (tcadapter);
					tvw.addOpenViewListener(opadapter);
					tvw.addAlarmListener(alarmAdapter);

					// The child must be in tagd before position_components runs, so the grid
					// arrays include it. setBounds is applied first so the bounds from the
					// configuration are used when no recalculation is pending.
					tagd.addElement (tvw);
					tvw.setBounds(x,y,w,h);
					position_components ();
					add ((Component) tvw);
		}
	}

	public void addTag (Vector tag) {
		for (int i = 0; i < tag.size (); i++) {
			String str = (String) tag.elementAt (i);
			if (str != null) addTag (str);
		}
	}

	public void addTag (TagsView tv) {
		if (tv != null)
			addTag (tv.toString (), tv.getViewType());
	}

	void removeTagNoRepaint (String tag) {
		// Children are found by comparing their toString() with the given text, so the text must
		// match what the child returns for itself, and only the first match is removed.
		int nbel = getComponentIndex (tag);

		if (nbel > -1) {
			tadapter.removeTagChangeListener ((TagsView) tagd.elementAt (nbel));
			((TagsView) tagd.elementAt (nbel)).removeNotify ();
			remove ((Component) tagd.elementAt (nbel));
			tagd.removeElementAt (nbel);
		}
	}

	public void removeTag (String tag) {
		removeTagNoRepaint (tag);
	}

	public void removeTag (Vector tag) {
		for (int i = 0; i < tag.size (); i++) {
			String str = (String) tag.elementAt (i);
			if (str != null) removeTagNoRepaint (str);
		}
	}

	public void removeTag (TagsView tv) {
		if (tv != null)
			if (tagd.contains (tv) == true) {
				tadapter.removeTagChangeListener (tv);
				remove ((Component) tv);
				tagd.removeElement (tv);
			}
	}

	void position_components () {
		// No grid is computed until positionsToCalculate is true; loading a configuration and
		// opening the settings window both set it to false, so explicit bounds are kept.
		if (positionsToCalculate == false) return;

		tagPosx = new int [tagd.size ()];
		tagPosy = new int [tagd.size ()];
		tagPosw = new int [tagd.size ()];
		tagPosh = new int [tagd.size ()];

		// Columns are 100 pixels wide. For a width of 650 the ratio is 6, so child 7 goes to x =
		// 100, y = 100. A panel narrower than 100 gives 0 and the loop is skipped, which also
		// avoids division by zero.
		ratio = (getBounds().width / 100);

		if (ratio == 0) return;

		int x, y, w, h;
		int nb_tags = tagd.size ();
		for (int i = 0; i < nb_tags; i++) {
			// ratio per line
			x = (i % ratio) * 100;
			y = (i / ratio) * 100;

			// "%" gives the rest of the division
			tagPosx[i] = x;
			tagPosy[i] = y;
			// Each cell is 100 pixels, and the 95 pixel size leaves a 5 pixel gap between
			// neighbours.
			tagPosw[i] = 95;
			tagPosh[i] = 95;

			w = tagPosw[i];
			h = tagPosh[i];
			((TagsView) tagd.elementAt (i)).setBounds (x, y, w, h);
		}
	}

	public String get_name (int nb) {
		// An index outside 0..size-1 returns an empty string instead of throwing.
		if ((nb < 0) || (nb > tagd.size ()-1)) return "";
		TagsView tagv = (TagsView) tagd.elementAt (nb);
		Vector tag = tagv.getTagNames ();
		if (tag.size () > 0) return (String) tag.elementAt (0);
		else
			return "";
	}

		public Vector getTagNames () {
		int sz = tagd.size ();
		Vector a = new Vector ();

		for (int i = 0; i < sz; i++) {
			Vector tag = ((TagsView) tagd.elementAt (i)).getTagNames ();
			// Only the first tag name of each child is collected; children that report no names
			// are left out.
			if (tag.size () > 0) a.addElement (tag.elementAt (0));
		}
		return a;
	}

	public Vector getLocalTagNames () {
		return null;
	}

	void remove () {
		int nb = tagd.size ();
		for (int i = 0; i < nb; i++) {
			tadapter.removeTagChangeListener ((TagsView) tagd.elementAt (i));
			((TagsView) tagd.elementAt (i)).removeNotify ();
		}
		// removeAll detaches the AWT children and removeAllElements clears tagd, which keeps both
		// lists in step.
		removeAll ();
		tagd.removeAllElements ();
	}

	// delete all components
	public void removeNotify () {
		remove ();
		super.removeNotify ();
	}

	public void setProperty (String tagname, String id, String value) {
		int nb = -1;

		nb = getComponentIndex (tagname);

		if (nb < 0) return;
		((TagsView) tagd.elementAt (nb)).setProperty (tagname, id, value);
	}

	public void setBackground (String bckgr) {

		try	{
			// The flag is reset first so that a bad URL leaves the view without a background and
			// not with an earlier image.
			isBackground = false;
			BackgroundAddress = bckgr;
			image =  getToolkit().getImage (RelativeURL.getURL (bckgr));
			isBackground = true;
		} catch (MalformedURLException me) {
			System.out.println ("CompoundView Back Image: Bad URL");

			return;
			}

		MT  = new MediaTracker (this);
		// The tracker is created only after a successful getImage; paint relies on MT whenever
		// isBackground is true.
		MT.addImage (image, 0);
		repaint();
	}

	public void paint (Graphics g) {

		// repositions the elements in the frame
		position_components ();

		if (isBackground) {

				int h, w;
				boolean size_ok = false;
				h=0;
			w=0;
			int sleepTime = 1000;
			// wait until the background image is loaded
			while (size_ok==false && isBackground) {
				try {
					MT.waitForAll();
				}
			catch (InterruptedException ie){
					return;
				}
				if (MT.checkAll()) {
						h = image.getHeight(this);
						w = image.getWidth(this);
						// A negative width or height means the size is still unknown, so nothing
						// is drawn this time.
						if (h<0 || w<0) {
							return;
						}
						break;
				}
				try {
						Thread.sleep(sleepTime);
				}
				catch (Exception exc){
					return;
				}
			}

			g.drawImage(image,0,0, this);

		}else {

			Rectangle r = g.getClipBounds ();
			// Without a background, only the clip area is cleared; the children paint themselves.
			g.clearRect (r.x, r.y, r.width, r.height);
		}

	}

	public boolean doYouImplement(String typename) {
		// The comparison ignores case, so "compoundview" also matches.
		if (typename.equalsIgnoreCase("CompoundView"))
			return true;
		return false;
	}

	public Vector getPossibleTypes() {
		Vector v = new Vector();
		v.addElement("CompoundView");
		return v;
	}

	public String getViewType (){
		return "CompoundView";
	}


	static class CMouse extends MouseAdapter {
		private CompoundView outer;
		CompoundView cv;

		public CMouse (CompoundView ad, CompoundView cv) {
			outer = ad;
			this.cv = cv;
		}

		public void mouseClicked (MouseEvent e){
			//double click opens the component settings window
			if (e.getClickCount () >= 2) {
				// Only one settings window exists at a time. It stays registered for tag clicks
				// until removeWindowCompSettings removes it and sets the field back to null.
				if (outer.settingWindows == null) {
					outer.settingWindows = new WindowCompSettings(cv);
					outer.tcadapter.addTagClickedListener(outer.settingWindows);
					outer.positionsToCalculate = false;
					}
			}

		}
	}

}
