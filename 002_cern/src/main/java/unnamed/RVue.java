/*
 * An applet that collects the listed applet parameters present on the page into parallel name and
 * value vectors and hands them, with itself, to a CentralManager during init; stop asks that
 * manager to stop its data server.
 */
package unnamed;

import cern.lhcias.csgui.WinMgr.CentralManager;

import java.util.Vector;

public class RVue  extends java.applet.Applet  {
	public static final String[] params = 
		{
			"ALARM_URL",
			"FREQUENCY", 
			"START_CONFIG", 
			"AUTO_START", 
			"MENU_BAR", 
			"TAGS_IN_URL",
			"DBVIEW",
			"HOST",
			"PORT",
			"WRITEHOST", 
			"WRITEPORT", 
			"SAVE_URL", 
			"ADD_CONFIG_URL",
			"SYN_LIST",
			"SYN_RESIZE",
			"COMMUNICATION_TYPE",
			"PROCESS_NAME",
			"COMPONENT_ALIAS",
			"DRIVER_ALIAS"
		};


	CentralManager centralManager;
	Vector	parameters = 	new Vector(); 
	Vector	values = 		new Vector();
	

	public RVue() {}

	public void start(){}
	public void stop(){
		if(centralManager != null)
				centralManager.stopDataServer();
		}

	void paramAddElement(String name, String value) {
		// Parameters missing from the page come back null and are skipped, so both vectors stay
		// aligned index by index.
		if(value != null && name != null) {
			parameters.addElement(name);
			values.addElement(value);
		}
	}
	

	void startup() {
		centralManager = new CentralManager(parameters, values, this);
	}
	
	public void init() {
		symantec.itools.lang.Context.setApplet(this);
		setLayout(null);
		setSize(679,490);
		
		for(int i = 0; i < params.length; i++) 
				paramAddElement(params[i],getParameter(params[i]));
			
		// Runs only after every parameter has been gathered.
		startup();
	}
	

	
}
