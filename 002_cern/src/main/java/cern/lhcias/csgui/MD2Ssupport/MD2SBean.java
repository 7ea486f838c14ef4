package cern.lhcias.csgui.MD2Ssupport;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagChangeEvent;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Panel that hosts one bean class loaded by name through setProperty("...","BEAN_TYPE",class);
 * instantiate does nothing until that load succeeded.
 */
public class MD2SBean extends Panel implements TagsView {
	private TagChangeAdapter TCadapter;
	private TagArrays ta;
	private String Tagname = "";
	private String BeanName;
	/**
	 * One shared click handler; it fires a TagClickedEvent only when the tag name is non-empty.
	 */
	CMouse cMouse = new CMouse(this);
	private Component current_component;
	private boolean MD2ScomponentLoaded = false;
	/**
	 * Found by name in loadClass; either may stay null, and the matching reflective call is then
	 * skipped.
	 */
	private Method setMethod,refreshMethod;

	/**
	 * BCommManager is the communication manager
	 */
	static BCommManager      bcom;

	Vector myListeners = new Vector();

	public MD2SBean(){
		super();
		setLayout(null);
		if(bcom==null) bcom = new BCommManager();
	}


        /**
         * Adds a TagClickedListener to this bean
         *
         * @param listener The listener to be added
         */
        public synchronized void addTagClickedListener(TagClickedListener listener) {
                myListeners.addElement(listener);
        }


        /**
         * Removes a TagClickedListener from this bean
         *
         * @param listener The listener to be removed
         */
        public synchronized void removeTagClickedListener(TagClickedListener listener) {
                myListeners.removeElement(listener);
        }


        /**
         * Notifies all TagClickedListeners that a tag was clicked
         *
         * @param s The name of the clicked tag
         */
        void fireTagClickedEvent(String s) {
                TagClickedEvent t = new TagClickedEvent(this);
                t.setTagName(s);
                for (int i = 0; i < myListeners.size(); i++) {
                        TagClickedListener l = (TagClickedListener) myListeners.elementAt(i);
                        l.receiveTagClicked(t);
                }
        }

        public void addOpenViewListener(OpenViewListener l) {
        }

        public void removeOpenViewListener(OpenViewListener listener) {
        }

        public void addAlarmListener(AlarmListener listener) { };

        public void removeAlarmListener(AlarmListener listener) { };

	public void instantiate(TagArrays ta,String TagOrTagList,TagChangeAdapter TCadapter,
			TagClickedAdapter CCadapter,OpenViewAdapter OCadapter,configurationMgr Configmgr,
			AlarmAdapter alarm){
		// current_component is set only by a successful BEAN_TYPE load, so every step below relies
		// on this guard.
		if(!MD2ScomponentLoaded){
			System.out.println("Component Type undefined");
			return;
		}
		this.TCadapter = TCadapter;
		this.ta = ta;
		bcom.setTagArrays(this.ta);
		Tagname = TagOrTagList;
		// The tag must exist in the TagArrays before it is set on the bean and subscribed.
		if(!this.ta.tagExist(Tagname))this.ta.addTag(Tagname);
		// Index 0 puts the loaded component first in this panel's child order.
		this.add(current_component,0);
		setTag(Tagname);
		current_component.addMouseListener(cMouse);
		StatusEvent event;
		// The loaded class must implement StatusListener, or these casts throw ClassCastException.
		event = new StatusEvent(this,StatusEvent.REGISTER_OK);
		((StatusListener)current_component).onStatus(event);
		// The same event object is reused, so the listener receives REGISTER_OK then VISIBLE_OK in
		// that order.
		event.Id = StatusEvent.VISIBLE_OK;
		((StatusListener)current_component).onStatus(event);
		repaint();
		// Subscription comes last, after the bean holds its tag and has been told it is visible.
		TCadapter.subscribeTagList(this,getTagNames());
	}

	/**
	 * Only the BEAN_TYPE key (any case) is handled; other keys are ignored, and a failed load
	 * leaves the previous state as it was.
	 */
	public void setProperty(String name, String pname, String pvalue){
		if(pname.equalsIgnoreCase("BEAN_TYPE")){
			Component loaded = (java.awt.Component)loadClass(pvalue);
			if(loaded != null){
				current_component = loaded;
				MD2ScomponentLoaded = true;
				BeanName = pvalue;
			}
		}
	}

	/**
	 * Returns null when the class is missing or cannot be instantiated; the methods are recorded
	 * before the instance is created.
	 */
	public Object loadClass(String name){
		Class UClass   =  null;
		Object otmp    =  null;

		try{
			UClass = Class.forName(name);
		}
		catch (ClassNotFoundException e){
			System.out.println("UClass not found: " + e);
		}

		if(UClass!=null) {
			// remember the bean's "setAtom" and "refresh" methods for later reflective calls
			Method m[] = UClass.getMethods();
			// When several public methods share a name, the last one in getMethods order is kept.
			for(int i=0;i<m.length;i++){
				if(m[i].getName().equals("setAtom")){
					setMethod = m[i];
				}
				if(m[i].getName().equals("refresh")){
					refreshMethod = m[i];
				}
			}
			try{
				otmp = UClass.newInstance();
			}
			catch (Exception e){
				System.out.println("FrameMain: error: " + e);
			}
		}
		return otmp;
	}

	/**
	 * Passes the tag as the single argument of the recorded setAtom method; failures are only
	 * printed.
	 */
	void setTag(String tag){
		Object args[];
		if(setMethod!=null){
			try{
				args = new Object[1];
				args[0] = tag;
				setMethod.invoke(current_component,args);
			}catch (Exception e){
				System.out.println("MD2SBean: Invocation failed in method "+
						setMethod.getName());
			}
		}
	}

	void refreshComponent(){
		Object args[];
		if(refreshMethod!=null){
			try{
				args = new Object[0];
				refreshMethod.invoke(current_component,args);
			}catch (Exception e){
				System.out.println("MD2SBean: Invocation failed in method "+
						refreshMethod.getName());
			}
		}
	}

	/**
	 * A tag change only refreshes the bean; its own value is not read here.
	 */
	public void receiveTagChange(TagChangeEvent evt) {
		repaint();
	}

	/**
	 * Throws NullPointerException if called before a bean class is loaded.
	 */
	public Dimension getPreferredSize(){
		return current_component.getPreferredSize();
	}

	/**
	 * Overridden so that AWT repaints become calls to the bean's refresh method instead of a Panel
	 * repaint.
	 */
	public void repaint(){
		if(current_component!=null)	refreshComponent();
	}

	/**
	 * The bean always fills this panel from its origin, whatever x and y are.
	 */
	public void setBounds(int x,int y,int w,int h){
		if(MD2ScomponentLoaded && current_component!=null)
			current_component.setBounds(0,0,w,h);
		super.setBounds(x,y,w,h);
	}

	/**
	 * Listeners go to the loaded component, not to this panel; before loading they are silently
	 * dropped.
	 */
	public void addMouseListener(MouseListener m){
		if(MD2ScomponentLoaded && current_component!=null){
			current_component.addMouseListener(m);
		}
	}

	/**
	 * @return list containing the tag name of this bean
	 */
	public Vector getTagNames(){
		Vector v = new Vector();
		v.addElement(Tagname);
		return v;
	}

	public String toString(){
		return Tagname+"|"+"BEAN_TYPE="+BeanName;
	}

	static class CMouse extends MouseAdapter {
		private MD2SBean bean;

		public void mouseClicked(MouseEvent e) {
			if (bean.Tagname.length() > 0)
				bean.fireTagClickedEvent(bean.Tagname);
		}

		CMouse(MD2SBean bean) {
			super();
			this.bean = bean;
		}
	}

	public boolean doYouImplement(String type){
		if(type.equalsIgnoreCase("MD2SBean"))return true;
		return false;
	}

	public Vector getPossibleTypes(){
		Vector v = new Vector();
		v.addElement("MD2SBean");
		return v;
	}

        /**
         * Gets the componentNb attribute of the TagView object
         *
         * @return The componentNb value
         */
        public int getComponentNb() {
                return 0;
        }


        /**
         * Gets the componentsList attribute of the TagView object
         *
         * @return The componentsList value
         */
        public Vector getComponentsList() {
                return null;
        }




        public Vector getLocalTagNames() { 
		return this.getTagNames(); 
	}

	public String getViewType() { return "MD2SBean"; }

        /**
         * Sets the tag of this bean and subscribes to it
         *
         * @param TagOrTagList The tag to be set
         */
        public void addTag(String TagOrTagList) {
                // The bean's atom and Tagname change together, so getTagNames subscribes the new
                // tag.
                if (current_component != null) {
                        Tagname = TagOrTagList;
                        setTag(TagOrTagList);
                        TCadapter.subscribeTagList(this, getTagNames());
                }
        }


        /**
         * Sets the config attribute of the TagsView object
         *
         * @param TagOrTagList The new config value
         */
        public void setConfig(String TagOrTagList) {
                if (current_component != null) {
                        Tagname = TagOrTagList;
                        setTag(TagOrTagList);
                        TCadapter.subscribeTagList(this, getTagNames());
                }
        }


        /**
         * Sets the tag of this bean; only the first non-null entry is used
         *
         * @param tag The list of tags
         */
        public void addTag(Vector tag) {
                // Null entries are skipped; an empty or all-null list changes nothing.
                for (int i = 0; i < tag.size(); i++) {
                        String atag = (String) tag.elementAt(i);
                        if (atag != null) {
                                addTag(atag);
                                return;
                        }
                }
        }


        /**
         * Sets the tag of this bean from the tags of another view
         *
         * @param tag The view whose tags are used
         */
        public void addTag(TagsView tag) {
                addTag(tag.getTagNames());
        }


        public void removeTag(String TagOrTagList) {
        }


        public void removeTag(Vector tag) {
        }


        public void removeTag(TagsView tag) {
        }
}
