import cern.lhcias.csgui.MD2Ssupport.AtomType;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.DataServer;
import cern.lhcias.csgui.interfaces.TagArrays;

import java.util.Vector;

/**
 * Driver for the MD2S protocol, built on a single static connection shared by every instance of
 * the class.
 */
public class MD2SDriver implements java.lang.Runnable, DataServer {

	/* Protocol name */
	static String driverType="MD2S";
	private String type = "";
	private Thread dataThread;
	private long sleepTime=-1;
	private boolean active=false; //drivers is active
	private TagArrays tagArrays;
	private boolean mask=false;
	private String host; //MD2S data server host
	private int port; //MD2S data server port
	private long last_date;
	private int tagCount;
	Vector atomList  =new Vector();
	cern.lhcias.csgui.MD2Ssupport.Atom [] atoms=new cern.lhcias.csgui.MD2Ssupport.Atom[1];
	private String processName="";
	private boolean tagsSubscription=true;
	/**
	 * Static, so closeConnection or disable on any one driver closes the connection for all of
	 * them.
	 */
	private static cern.lhcias.csgui.MD2Ssupport.BCommManager MD2S_db = new cern.lhcias.csgui.MD2Ssupport.BCommManager();

	public void addAlarmListener(AlarmListener p){
	}
	public void removeAlarmListener(AlarmListener p){
	}

	public void setReadHost(String host){
		this.host=host;
	}

	public String getReadHost(){
		return this.host;
	}

	public void setReadPort(int port) {
		this.port=port;
	}

	public int getReadPort(){
		return this.port;
	}

	public void setWriteHost(String host){
		// MD2S protocol has only one host so do nothing 
	}

	public String getWriteHost(){
		return "";
	}

	public void setWritePort(int port) {
		// MD2S protocol has only one port so do nothing
	}

	public int getWritePort(){
		return -1;
	}

	public void closeConnection(){
		MD2S_db.closeConnection();
		
	}

	public void setTagArrays(TagArrays tagArrays){
		this.tagArrays=tagArrays;
	}

	public void setPoolingInterval(long tPooling){
		this.sleepTime=tPooling;
	}

	public long getPoolingInterval(){
		return this.sleepTime;
	}  

	public void setType(String type){
		this.type=type;
	} 

	public String getType(){
		return this.type;
	}  

	public void setMask(boolean mask){
		this.mask=mask;
	}

	public boolean getMask(){
		return this.mask;
	}

	public void setUser(String user ){
		//This driver does not have user parameter so do nothing.
	}
	
	public void setPassword(String password){
		// This driver does not have password parameter so do nothing.
	}
	
	public String getUser(){
		//This driver does not have user parameter so do nothing.
		return "";
	}
	
	public String getPassword(){
		// This driver does not have password parameter so do nothing.
		return "";
	}
	
	public void setParameter(String parameterName, String parameterValue){
		
	}
	
	public String getParameter(String parameterName){
		return "";
	}
	
	
	public void setTagsSubscription(boolean tagsSubscription) {
		this.tagsSubscription=tagsSubscription;
	}
	
	public boolean getTagsSubscription() {
		return this.tagsSubscription;
	}
	
	public void setProcessName(String processName){
		this.processName=processName;
	}

	public String getProcessName(){
		return this.processName;
	}


	/**
	 * Matching ignores case, so "md2s" and "MD2S" are both accepted.
	 */
	public boolean doYouImplement(String s){
		if(s.equalsIgnoreCase(driverType)){
			return true;
		}else{
			return false;
		}
	}

	public  Vector getPossibleProtocols(){
		Vector v = new Vector();
		v.addElement(driverType);
		return v;
	}

	public String getDriverProtocol(){
		return driverType;
	}


	/*
	 *
	 * ';'-separated fields: 0 ProcessName
	 *         1 protocol
	 *         2 type
	 *         3 read host
	 *         4 read port
	 *         5 write host
	 *         6 write port
	 *         7 pooling time
	 *         8 tags subscription
	 *         then name/value parameter pairs
	 *
	 */
	public void setConfig(String cs) {

		// Each field is cut at the next ';', so a missing field throws and the catch below ends
		// parsing silently, keeping whatever was set before it. For
		// "P;MD2S;t;h;9000;w;0;500;true;" the read port is 9000 and the pooling interval is 500.
		String c=cs.trim();
		try { 	
			setProcessName(c.substring(0,c.indexOf(';')));//ProcessName 
			c = c.substring(c.indexOf(';')+1); //skip ProcessName
			// The protocol field is skipped; getDriverProtocol always reports driverType.
			c = c.substring(c.indexOf(';')+1); //skip protocol
			setType(c.substring(0,c.indexOf(';')));//type 
			c = c.substring(c.indexOf(';') + 1);
			setReadHost(c.substring(0,c.indexOf(';')));
			c = c.substring(c.indexOf(';') + 1);
			setReadPort(new Integer(c.substring(0,c.indexOf(';'))).intValue());
			c = c.substring(c.indexOf(';') + 1);//skip read port 
			setWriteHost(c.substring(0,c.indexOf(';')));
			c = c.substring(c.indexOf(';') + 1);
			setWritePort(new Integer(c.substring(0,c.indexOf(';'))).intValue());
			c = c.substring(c.indexOf(';') + 1);//skip write port 
			// Parsed as a Double and truncated, so "250.9" gives a pooling interval of 250.
			setPoolingInterval(new Double(c.substring(0,c.indexOf(';'))).longValue());//tPooling

			c = c.substring(c.indexOf(';') + 1);
			setTagsSubscription((new Boolean(c.substring(0,c.indexOf(';')))).booleanValue());

			c = c.substring(c.indexOf(';') + 1);//skip tags subscription
			Vector  p = MyUtils.getPropertiesinConfig(c,';');
			// Parameters are read in name/value pairs; an unpaired last entry is dropped.
			for(int i=0;i<p.size()-1;i+=2){
				setParameter((String)p.elementAt(i),(String)p.elementAt(i+1));
			}

		}catch(Exception e){
			return;
		}
	}
	
	public String toString(){
		return processName+";"+this.getDriverProtocol()+";"+getType()+";"+getReadHost()+";"
		+getReadPort()+";"+getWriteHost()+";"+getWritePort()+";"
		+getPoolingInterval()+";"+getTagsSubscription()+";";
	}
	
	
	public boolean isActive(){
		return (this.active);
	}

	/**
	 * The connection is closed even when no polling thread was running.
	 */
	public void disable(){
		//MD2S has only one pooling thread 
		if(this.active){
			active=false;
			// The poller finishes the refresh it is in and ends at its next sleep.
			this.dataThread.interrupt();
		}
		MD2S_db.closeConnection();

	}

	public void enable(){
		// A connection is opened only when neither this driver nor the shared connection is
		// active, and a polling thread is started only for a positive interval. With an interval
		// of 0 or less the connection stays open but active stays false.
		if(!this.mask){
			// Get the MD2Sharedtable status
			boolean sState=MD2S_db.isActive();
			// Check first if it is active
			if(!active && !sState){
				MD2S_db.openConnection(host,port);
				//if host and port are correct the server will be active
				if(MD2S_db.isActive()){
					// creates new thread for pooling the data
					if(sleepTime > 0) {
						// active is set before the thread starts, since run() polls only while it
						// holds.
						active=true;
						dataThread=new Thread(this);
						dataThread.start();
					}
				}
			}
		}
	}

	/**
	 * The value is converted to the atom's reported type before writing; an out-of-range type
	 * means nothing is written. A string that cannot be parsed for a numeric type throws
	 * NumberFormatException to the caller.
	 */
	public void write(String tag, String value){
		if(!this.mask){
			if(MD2S_db.isActive()){
				cern.lhcias.csgui.MD2Ssupport.Atom atom = new cern.lhcias.csgui.MD2Ssupport.Atom(tag);
				atom.type = MD2S_db.getAtomType(atom);
				if (atom.type < AtomType.XBOOLEAN || atom.type >= AtomType.XUNKNOWN) return;
				switch (atom.type) {
					case AtomType.XBOOLEAN:
						// For booleans any number other than zero counts as true, so "2" and
						// "-0.5" give true and "0" gives false.
						if (value.equalsIgnoreCase("true")) atom.booleanValue=true;
						else if (value.equalsIgnoreCase("false")) atom.booleanValue=false;
						else {
							if (new Double(value).doubleValue() != 0 ) atom.booleanValue = true;
							else atom.booleanValue = false;
						}
					break;
					case AtomType.XINTEGER:
						atom.integerValue = new Short(value).shortValue();
					break;
					case AtomType.XLONG:
						atom.longValue = new Integer(value).intValue();
					break;
					case AtomType.XFLOAT:
						atom.floatValue = new Float(value).floatValue();
					break;
					case AtomType.XDOUBLE:
						atom.doubleValue = new Double(value).doubleValue();
					break;
					case AtomType.XSTRING:
						atom.stringValue = value;
					break;
				}
				MD2S_db.write(atom);
			}
		}
	}


	public void run(){
		// Polls at sleepTime intervals until active becomes false; an interrupt during the sleep
		// ends the thread for good.
		while(this.active){		
			if(tagArrays.getNumberOfRemoteTags(this)>0 && !this.mask){
				get_from_server_MD2S();
			}
			try {
				Thread.sleep(sleepTime);
			} catch(Exception e){
				return;
			}
		}
	}

	/*************************************************
	 * This is very bad solution because objects are created -> 
	 * should use read(tag name, Atom object) definitions
	 * instead of these below 2 read functions 
	 * 1/ return only String and not the value as an object(Integer, Double, etc) 
	 * 2/ Driver API should be change
	 *************************************************/

	synchronized public String read(String tag){

		// Returns null rather than "" when the connection is inactive or the type is outside
		// XBOOLEAN to XSTRING.
		if(this.mask) return "";
		String result=null;
		cern.lhcias.csgui.MD2Ssupport.Atom atom=new cern.lhcias.csgui.MD2Ssupport.Atom(tag);
		if(MD2S_db.isActive()){
			MD2S_db.read(atom);
			switch (atom.type) {
				case AtomType.XBOOLEAN:
					// Booleans are reported as "1" or "0", matching the values the polling loop
					// stores.
					result =atom.booleanValue?"1":"0";
				break;
				case AtomType.XINTEGER:
					result=new Short(atom.integerValue).toString();
				break;
				case AtomType.XLONG:
					result=new Integer(atom.longValue).toString();
				break;
				case AtomType.XFLOAT:
					result=new Float(atom.floatValue).toString();
				break;
				case AtomType.XDOUBLE:
					result=new Double(atom.doubleValue).toString();
				break;
				case AtomType.XSTRING:
					result=atom.stringValue;
				break;
			}
		}
		return result;
	}

	/**
	 * Reads the given tags in one batch and pushes each value into tagArrays. Returns true when
	 * masked, and false when the connection is inactive or tagArrays refuses to start the refresh.
	 */
	synchronized public boolean read(Vector tagsVector){

		if(this.mask) return true;
		Vector atomList=new Vector();
		cern.lhcias.csgui.MD2Ssupport.Atom atoms[];
		if(MD2S_db.isActive()){
			if(!tagArrays.beforeRefreshData()) return false;
			int size=tagsVector.size();
			atoms=new cern.lhcias.csgui.MD2Ssupport.Atom[size];
			for(int i=0;i<size ;i++ ){
				atoms[i]=new cern.lhcias.csgui.MD2Ssupport.Atom((String)tagsVector.elementAt(i));
				atoms[i].type = MD2S_db.getAtomType(atoms[i]);
				atomList.addElement(atoms[i]);
			}
			MD2S_db.readVector(atomList);
			for(int i=0;i<size;i++){
				switch (atoms[i].type) {
					case AtomType.XBOOLEAN:
						if (atoms[i].booleanValue) tagArrays.updateValue(atoms[i].name,"1");
						else tagArrays.updateValue(atoms[i].name,"0");
					break;
					case AtomType.XINTEGER:
						tagArrays.updateValue(atoms[i].name,new Short(atoms[i].integerValue).toString());
					break;
					case AtomType.XLONG:
						tagArrays.updateValue(atoms[i].name,new Integer(atoms[i].longValue).toString());
					break;
					case AtomType.XFLOAT:
						tagArrays.updateValue(atoms[i].name,new Float(atoms[i].floatValue).toString());
					break;
					case AtomType.XDOUBLE:
						tagArrays.updateValue(atoms[i].name,new Double(atoms[i].doubleValue).toString());
					break;
					case AtomType.XSTRING:
						tagArrays.updateValue(atoms[i].name,atoms[i].stringValue);
					break;
				}
			}
			tagArrays.afterRefreshData();
			return true;
		}
		return false;
	}


	/**
	 * The atom list is rebuilt only when the tag definitions are newer than last_date; otherwise
	 * the cached atoms, with their looked-up types, are reused.
	 */
	synchronized private boolean get_from_server_MD2S(){

		// When beforeRefreshData refuses, afterRefreshData is never called.
		if(!tagArrays.beforeRefreshData()) return false;
		long date=tagArrays.getDefinitionDate();
		if(date>last_date){
			tagCount=tagArrays.getNumberOfRemoteTags(this);
			atomList= new Vector();
			atoms=new cern.lhcias.csgui.MD2Ssupport.Atom[tagCount];
			Vector remoteTags=tagArrays.getRemoteTagNames(this);
			for(int i=0;i<tagCount ;i++ ){
				atoms[i]=new cern.lhcias.csgui.MD2Ssupport.Atom((String)remoteTags.elementAt(i));
				atoms[i].type = MD2S_db.getAtomType(atoms[i]);
				atomList.addElement(atoms[i]);
			}
			last_date=date;
		}
		
		MD2S_db.readVector(atomList);

		for(int i=0;i<tagCount;i++){
		
			switch (atoms[i].type) {
				case AtomType.XBOOLEAN:
					if (atoms[i].booleanValue) tagArrays.updateValue(atoms[i].name,"1");
					else tagArrays.updateValue(atoms[i].name,"0");
				break;
				case AtomType.XINTEGER:
					tagArrays.updateValue(atoms[i].name,new Short(atoms[i].integerValue).toString());
				break;
				case AtomType.XLONG:
					tagArrays.updateValue(atoms[i].name,new Integer(atoms[i].longValue).toString());
				break;
				case AtomType.XFLOAT:
					tagArrays.updateValue(atoms[i].name,new Float(atoms[i].floatValue).toString());
				break;
				case AtomType.XDOUBLE:
					tagArrays.updateValue(atoms[i].name,new Double(atoms[i].doubleValue).toString());
				break;
				case AtomType.XSTRING:
					tagArrays.updateValue(atoms[i].name,atoms[i].stringValue);
				break;
			}
		}
		tagArrays.afterRefreshData();
		return true;
	}
}
