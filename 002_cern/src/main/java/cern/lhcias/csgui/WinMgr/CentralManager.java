/*
 * Builds the client from named start-up settings passed as two parallel vectors: a tag container,
 * the event adapters, the alarm handler, the configuration manager and the data servers, then the
 * main panel and the first view. Every view reaches the screen through createView. receiveOpenView
 * calls it for each OpenViewEvent from the open-view adapter or the configuration manager, and it
 * either swaps the view inside the main panel or opens it in its own frame. The constructor's
 * order matters: driver types are set up before setDataServer, and the main panel exists before
 * the first createView. Servers are started last. Access-status changes go to registered
 * StatusListeners through fireStatus.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.OpenViewEvent;
import cern.lhcias.csgui.Events.StatusEvent;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Services.Alarm;
import cern.lhcias.csgui.Services.DataServerManager;
import cern.lhcias.csgui.Services.componentsType;
import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.TagsView.FrameDBView;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.interfaces.DataServer;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.StatusListener;
import cern.lhcias.csgui.interfaces.TagsView;
import cern.lhcias.csgui.rtdb.TagContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Vector;

public class CentralManager implements OpenViewListener {

    /**
     * Both are milliseconds. The default is used as is, while a configured frequency is given in
     * seconds and multiplied by 1000, then raised to at least the 100 ms minimum.
     */
    static final long DEFAULT_FREQUENCY = 60000;
    static final long MINIMUM_FREQUENCY = 100;
    /**
     * Frame size for a view opened in a new window when the requested width or height is not
     * positive.
     */
    static final int WINDOW_DEF_WIDTH = 680;
    static final int WINDOW_DEF_HEIGHT = 450;

    /**
     * StatusListeners that fireStatus notifies in the order they were added.
     */
    Vector myListeners;
    /**
     * Set true by AUTO_START and otherwise only by setGlobalRunningStatus. It is separate from the
     * data servers' running state.
     */
    boolean accessStatus = false;
    boolean menuBar = true;
    /**
     * A null load page makes loadTagsView do nothing, and a null add-config page makes Save show a
     * warning instead of the save dialog.
     */
    String remoteSavePg;
    String addConfigPg;
    String remoteLoadPg;

    /**
     * Panel inside the main container that holds at most one embedded view at a time; createView
     * replaces it.
     */
    PanelViewMgr MainViewMgr;
    TagContainer tc;
    TagClickedAdapter tcadapter;
    TagChangeAdapter adapter;
    OpenViewAdapter opadapter;
    Alarm alarm;
    AlarmAdapter alarmAdp;
    DataServerManager driversType;
    configurationMgr cM;
    Frame fr;
    boolean Synoptic_resize;
    /**
     * Holds the last dialog created by Save.
     */
    Dialog dialog;

    /**
     * Static handle to the most recently constructed manager, assigned before any collaborator is
     * built.
     */
    public static CentralManager CentralM = null;
    Container mContainer;
    

    /**
     * Each setting is found by its name's index in attribNames and read from the same index in
     * attribValues; a missing name keeps the default. For example, with names ["HOST","PORT"] and
     * values ["h","80"], PORT is found at index 1 and gives "80".
     */
    public CentralManager(Vector attribNames, Vector attribValues, Container container) {
        Synoptic_resize = false;
        fr = new Frame();
        myListeners = new Vector();  
        CentralM = this;
        mContainer = container;
        int index;

        index=attribNames.indexOf("SAVE_URL");
        if (index>-1) setRemoteSavePg((String) attribValues.elementAt(index));
        
        index=attribNames.indexOf("ADD_CONFIG_URL");
        if (index>-1) setAddConfigPg((String) attribValues.elementAt(index));
        
        index=attribNames.indexOf("SYN_LIST");
        if (index>-1) setRemoteLoadPg((String) attribValues.elementAt(index));

        index=attribNames.indexOf("ALARM_URL");
        // An Alarm is always created; without ALARM_URL it gets a null URL.
        if (index>-1) alarm = new Alarm((String) attribValues.elementAt(index));
        else alarm = new Alarm(null);

        String strFrequency = null;
        index=attribNames.indexOf("FREQUENCY");
        if (index>-1) strFrequency = (String) attribValues.elementAt(index);
        
        index=attribNames.indexOf("SYN_RESIZE");
        // Flags change only for an exact case-insensitive word: SYN_RESIZE and AUTO_START need
        // "TRUE", DBVIEW and MENU_BAR need "FALSE". Any other value keeps the default.
        if (index>-1 && ((String)attribValues.elementAt(index)).equalsIgnoreCase("TRUE")) Synoptic_resize = true;
        
        // Defaults to "true". It is later read with Boolean, which gives true only for "true" in
        // any case, so an unrecognised value turns the option off.
        String strTagsInURL = "true";
        index=attribNames.indexOf("TAGS_IN_URL");
        if (index>-1) strTagsInURL = (String) attribValues.elementAt(index);

        String strHost = null;
        index=attribNames.indexOf("HOST");
        if (index>-1) strHost = (String) attribValues.elementAt(index);
        
        String strPort = null;
        index=attribNames.indexOf("PORT");
        if (index>-1) strPort = (String) attribValues.elementAt(index);

        String strWriteHost = null;
        index=attribNames.indexOf("WRITEHOST");
        if (index>-1) strWriteHost = (String) attribValues.elementAt(index);
        
        String strWritePort = null;
        index=attribNames.indexOf("WRITEPORT");
        if (index>-1) strWritePort = (String) attribValues.elementAt(index);
        
        String strCommType = null;
        index=attribNames.indexOf("COMMUNICATION_TYPE");
        if (index>-1) strCommType = (String) attribValues.elementAt(index);

        String strProcessName = null;
        index=attribNames.indexOf("PROCESS_NAME");
        if (index>-1) strProcessName = (String) attribValues.elementAt(index);
        
        String strCompAlias = null;
        index=attribNames.indexOf("COMPONENT_ALIAS");
        if (index>-1) strCompAlias = (String) attribValues.elementAt(index);
        
        String strDriverAlias = null;
        index=attribNames.indexOf("DRIVER_ALIAS");
        if (index>-1) strDriverAlias = (String) attribValues.elementAt(index);
        
        String strStartConfig = null;
        index=attribNames.indexOf("START_CONFIG");
        if (index>-1) strStartConfig = (String) attribValues.elementAt(index);
        
        int fDBView = 1;
        index = attribNames.indexOf("DBVIEW");
        if (index>-1 && ((String)attribValues.elementAt(index)).equalsIgnoreCase("FALSE")) fDBView=0;
                
        int fAutoStart = 0;
        index=attribNames.indexOf("AUTO_START");
        if (index>-1 && ((String)attribValues.elementAt(index)).equalsIgnoreCase("TRUE")) fAutoStart = 1;

        index=attribNames.indexOf("MENU_BAR");
        if (index>-1 && ((String)attribValues.elementAt(index)).equalsIgnoreCase("FALSE")) menuBar = false;

        // The tag container and adapters must exist before configurationMgr, which receives the
        // container and this manager.
        tc = new TagContainer();
        tcadapter=new TagClickedAdapter();
        adapter = new TagChangeAdapter();
        opadapter=new OpenViewAdapter();
        // The manager listens to its own open-view adapter, so a view asking for another view ends
        // up in createView.
        opadapter.addOpenViewListener(this);
        tc.addTagChangeListener(adapter);

        cM = new configurationMgr(remoteSavePg,addConfigPg, remoteLoadPg, tc, this);
        cM.addOpenViewListener(this);

        alarmAdp = new AlarmAdapter();
        alarmAdp.addAlarmListener(alarm);
        tc.addAlarmListener(alarmAdp);

        // Driver types are set up, and the optional alias file loaded, before the manager instance
        // exists and before setDataServer uses it.
        DataServerManager.setup();
        if (strDriverAlias!=null) DataServerManager.loadAlias(strDriverAlias);
        driversType = new DataServerManager();
        tc.setDataServerManager(driversType);
        // A non-numeric FREQUENCY, PORT or WRITEPORT makes the parse inside setDataServer throw
        // out of this constructor.
        setDataServer(strProcessName, strCommType, strFrequency, strHost, strPort, strWriteHost, strWritePort, new Boolean(strTagsInURL).booleanValue());
        
        componentsType.setup();
        if (strCompAlias!=null) componentsType.loadAlias(strCompAlias);

        if (fAutoStart != 0) accessStatus = true;
        
        // Must come before createView, which uses the panel made here.
        setMainContainer(container);

        if (fDBView != 0) openDBView();

        // Without START_CONFIG, an empty CompoundView fills the main panel; otherwise the named
        // configuration is opened.
        if (strStartConfig==null)  createView( "CompoundView", "", false, 0, 0);
        else openConfig(strStartConfig);
        
        // Servers start only after the views exist, and startDataServer still refuses when no tags
        // were defined.
        if (fAutoStart != 0) startDataServer();
    }
    

    /**
     * The configuration list alternates name and URL, so only even indexes are names. Each
     * matching name is opened. For example, with ["A","u1","B","u2"] and "B", the match at k=2
     * opens "u2". A null or empty name does nothing.
     */
    public void openConfig(String newconfig) {
        if (newconfig != null && newconfig.length() > 0) {
            Vector confList = cM.loadWindowConfigurationList();
            for (int k = 0; k < confList.size(); k += 2)
                if (((String) confList.elementAt(k)).equals(newconfig)) {
                    String url = (String) confList.elementAt(k + 1);
                    cM.openMultipleViews(url, confList, false);
                } 
        }
    }

    /**
     * Wires the database view both ways: it receives tag changes from the shared adapter and sends
     * clicks and alarms to the click and alarm adapters.
     */
    public void openDBView() {
        FrameDBView dbv = new FrameDBView(this);
        dbv.instantiate(tc, "", adapter, tcadapter,opadapter, cM, alarmAdp);
        adapter.addTagChangeListener(dbv);
        dbv.addTagClickedListener(tcadapter);
        dbv.addAlarmListener(alarmAdp);
    }
    
    @Override
    public void receiveOpenView(OpenViewEvent e) {
        createView(e.getViewType(), e.getConfig(), e.getNewWindowFlag(), e.getWidth(), e.getHeight());
    }

    public void loadTagsView(boolean disableNewWindowButton){
        // The dialog is non-modal and opens only when a load page is configured.
        if (getRemoteLoadPg() != null){
            new DialogLoad(fr, cM, false, disableNewWindowButton).show();
        }
    }

    public void Save(TagsView tv){
        if (getAddConfigPg() != null) {
         dialog = new SaveDialog(tv, cM, fr);
    	}
    	else {
            dialog = new TextDialog(fr, "Warning", "This feature is not allowed here");
    	}
    }

    /**
     * The frequency string is seconds, converted to milliseconds: "5" gives 5000, and "0" gives 0,
     * which is raised to 100. A null port stays 0.
     */
    public void setDataServer(String processName, String commType, String frequency, String host, String port, String writeHost, String writePort, boolean allTagsInURL) {
        int port_i=0, write_port_i=0;
        long freq;
        if (frequency==null) freq = DEFAULT_FREQUENCY;
        else {
            freq = (new Long(frequency)).longValue() * 1000;
            if (freq < MINIMUM_FREQUENCY) freq = MINIMUM_FREQUENCY;
        }
        
        if (port != null) port_i = (new Integer(port)).intValue();
        if (writePort != null) write_port_i = (new Integer(writePort)).intValue();

        DataServer ds = driversType.setNewDataServer(processName, commType, host, port_i, writeHost, write_port_i, tc, allTagsInURL, freq);
        // A null server means none was created, so the alarm listener is not added and the tags
        // are not bound to the process.
        if (ds!=null) {
            ds.addAlarmListener(alarmAdp);
            tc.setDataServerInTags(processName);
        }           
    }
    
    /**
     * Unlike the full overload, this one gives the tag arrays to the server itself and takes the
     * process name back from it. Tags are bound only when that name is not null.
     */
    public void setDataServer(String procName) {
        DataServer ds = driversType.setNewDataServer(procName);
        if (ds!=null) {
            ds.addAlarmListener(alarmAdp);
            ds.setTagArrays(tc);
            String processName = ds.getProcessName();
            if (processName!=null) tc.setDataServerInTags(processName);
        }
    }

    public void startDataServer(){
        if (tc.getNumberOfTags() > 0) driversType.startAllDataServers();
        else System.out.println("error: No defined Tags\n");
    }

    public void stopDataServer(){
        driversType.stopAllDataServers();
    }

    /**
     * Reads the static state kept by DataServerManager, not accessStatus.
     */
    public boolean getGlobalRunningStatus() {
        return DataServerManager.getGlobalRunningStatus();
    }

    /**
     * Changes only the flag and broadcasts an event with element "accessStatus" and value "true"
     * or "false"; it neither starts nor stops servers.
     */
    public void setGlobalRunningStatus(boolean value) {
        accessStatus = value;
        StatusEvent event = new StatusEvent(this);
        event.setStatusElement("accessStatus");
        event.setStatusValue(new Boolean(value).toString());
        fireStatus(event);
    }

    public boolean getAccessStatus() {
        return accessStatus;
    }

    public boolean getMenuBar() {
        return menuBar;
    }

    public void setRemoteSavePg(String remoteSavePg){
        this.remoteSavePg = remoteSavePg;
    }

    public String getRemoteSavePg(){
        return remoteSavePg;
    }

    public void setRemoteLoadPg(String remoteLoadPg){
        this.remoteLoadPg = remoteLoadPg;
    }

    public String getRemoteLoadPg(){
        return remoteLoadPg;
    }

    public void setAddConfigPg(String addConfigPg){
        this.addConfigPg = addConfigPg;
    }
    
    public String getAddConfigPg(){
        return addConfigPg;
    }
    
    public synchronized void addStatusListener(StatusListener l) {
	myListeners.addElement(l);
    }

    public synchronized void removeStatusListener(StatusListener l) {
	myListeners.removeElement(l);
    }    

    /**
     * Not synchronized with add and remove; listeners are called in registration order.
     */
    public void fireStatus(StatusEvent e) {
        for(int k=0; k<myListeners.size();k++)
            ((StatusListener) myListeners.elementAt(k)).receiveStatus(e);
    }
    
    /**
     * The view panel uses a null layout, so createView sizes each embedded view to the panel's
     * bounds. The menu, when enabled, gets tag clicks and status events.
     */
    void setMainContainer(Container mContainer) {
        mContainer.setLayout(new BorderLayout());
        mContainer.setBackground(new Color(0xc0c0c0));
        MainViewMgr = new PanelViewMgr();
        MainViewMgr.setLayout(null);
        MainViewMgr.setBounds(1,29,676,440);
        mContainer.add(MainViewMgr);
        MainViewMgr.setup(this);

        if (menuBar) {
            MenuPanel menu = new MenuPanel(MainViewMgr, this, false);
            menu.setLocation(0, 0);
            mContainer.add(menu);
            tcadapter.addTagClickedListener(menu);
            addStatusListener(menu);
        }
    }

    /**
     * "DBConfig" loads servers and then the database from the config; any other name is built by
     * componentsType, and unknown names are ignored.
     */
    void createView (String comp, String config, boolean newwindow, int width, int height) {
        if (comp.equals ("DBConfig")) {
            cM.initDataServers(config);
            cM.initDataBase(config);
        }
        else {
            TagsView tagsview = componentsType.get_component(comp);
            if (tagsview == null) return;
            Vector classprops =  MyUtils.getPropertiesinConfig(config,'|');
            // Entries are read as name/value pairs; the loop stops at size-1, so a trailing
            // unpaired entry is skipped.
            for (int i=0;i<classprops.size()-1;i+=2) tagsview.setProperty("", (String) classprops.elementAt(i), (String) classprops.elementAt(i+1));

            // Only the text before the first '|' is passed on as the config, so "cfgA|k|v" becomes
            // "cfgA".
            if (config.indexOf('|')>-1) config = config.substring(0,config.indexOf('|'));

            tagsview.instantiate(tc, config, adapter, tcadapter, opadapter, cM, alarmAdp);

            if (adapter != null)  adapter.addTagChangeListener(tagsview);
            tagsview.addTagClickedListener(tcadapter);
            tagsview.addOpenViewListener(opadapter);
            tagsview.addAlarmListener(alarmAdp);

            // The old embedded view is detached from the tag-change adapter before removal, so it
            // stops receiving tag updates.
            if (!newwindow) {
                TagsView m_view = MainViewMgr.getTagsView();
                if (m_view != null) {
                    adapter.removeTagChangeListener(m_view);
                    MainViewMgr.remove((Component)m_view);
                }

                Rectangle clientRect = MainViewMgr.getBounds();
                tagsview.setBounds(0, 0, clientRect.width, clientRect.height);
                MainViewMgr.add((Component)tagsview);
                MainViewMgr.setTagsView(tagsview);
                tagsview.repaint();
            } else {
		// For example, width 0 and height 300 give a 680x300 frame.
		int w = WINDOW_DEF_WIDTH;
		int h = WINDOW_DEF_HEIGHT;
		if (width>0) w=width;
		if (height>0) h=height;

                new FrameViewMgr(w,h, tc, config, adapter, tcadapter,opadapter, comp, this, tagsview);
            }      
        }        
    }

}
