/*
 * A DataServer driver for the "MD2S" protocol that reads and writes tags through one static
 * BCommManager held by every instance. Settings come from setConfig or the setters; enable opens
 * the connection and, with a positive polling interval, starts a thread whose loop calls
 * get_from_server_MD2S. Each refresh is bracketed by beforeRefreshData and afterRefreshData on the
 * TagArrays and pushes each value into it as a string. The single and vector reads, write and
 * enable are no-ops while the mask is set.
 */
package unnamed;

import cern.lhcias.csgui.MD2Ssupport.Atom;
import cern.lhcias.csgui.MD2Ssupport.AtomType;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.DataServer;
import cern.lhcias.csgui.interfaces.TagArrays;

import java.util.Vector;

public  class  MD2SDriver  implements Runnable, DataServer {
    /**
     * Matched case-insensitively by doYouImplement and reported as both the driver protocol and
     * the only possible protocol.
     */
    static String driverType = "MD2S";
    
    private String             type = "";
    private Thread             dataThread;
    /**
     * -1 until set; enable starts the polling thread only when this is above zero, so with no
     * interval the connection opens but nothing polls.
     */
    private long               sleepTime = -1;
    private boolean            active = false;
    private TagArrays          tagArrays;
    private boolean            mask = false;
    private String             host;
    private int                port;
    /**
     * Starts at 0, so the first refresh builds the atom list only if the tag definition date is
     * above 0.
     */
    private long               last_date;
    /**
     * Number of atoms built at the last rebuild; the refresh loop walks exactly this many entries
     * of remoteAtoms.
     */
    private int                nb;
    /**
     * Holds the same Atom objects, in the same order, as remoteAtoms; the refresh loop reads the
     * values that readVector filled through remoteAtoms.
     */
    Vector<Atom> atomVector=new Vector<Atom>();
    Atom[] remoteAtoms=new Atom[1];
    private String             processName="";
    private boolean tagsSubscription=true;
    /**
     * Static, so closeConnection or disable on any driver instance acts on the connection the
     * other instances use too.
     */
    private static BCommManager  MD2S_db = new BCommManager();
    
    @Override
    public void    addAlarmListener(AlarmListener listener){}
    
    @Override
    public void    removeAlarmListener(AlarmListener listener){}

    @Override
    public void     setReadHost(String host){ this.host=host;}

    @Override
    public String   getReadHost() { return host;}
    
    @Override
    public  void    setReadPort(int port){ this.port=port;}

    @Override
    public  int     getReadPort(){ return port;}

    @Override
    public  void    setWriteHost(String host){}

    @Override
    public  String  getWriteHost(){ return "";}
    
    @Override
    public  void    setWritePort(int port){}

    @Override
    public  int     getWritePort(){ return -1;}
    

    @Override
    public  void closeConnection() {
        MD2S_db.closeConnection();
    }
    
    @Override
   public void     setTagArrays(TagArrays tagArrays){this.tagArrays=tagArrays;}
    
    @Override
    public void     setPoolingInterval(long sleepTime){ this.sleepTime=sleepTime;}

    @Override
    public long     getPoolingInterval(){ return sleepTime;}

    @Override
    public void setType(String type){this.type=type;}

    @Override
    public String getType(){ return type;}
    
    @Override
    public void    setMask(boolean mask){ this.mask=mask;}
        
    @Override
    public boolean getMask(){ return mask;}
    
    @Override
    public void    setUser(String user){}
        
    @Override
    public void    setPassword(String password) {}

    @Override
    public String  getUser(){ return "";}
    
    @Override
    public String  getPassword(){return "";}  
        
    @Override
    public void    setParameter(String parameterName,String value){}
    
    @Override
    public String  getParameter(String parameterName){return "";}
        
    @Override
    public void    setTagsSubscription(boolean tagsSubscription){ this.tagsSubscription=tagsSubscription;}
        
    @Override
    public boolean getTagsSubscription() {return tagsSubscription;}

    @Override
    public void setProcessName(String name){processName=name;}
    
    @Override
    public String getProcessName(){return processName;}
    
    @Override
    public  boolean doYouImplement(String protocol) {
        // A null protocol throws NullPointerException here.
        if(protocol.equalsIgnoreCase(driverType)) return true;
        return false;
    }
    
    @Override
    public  Vector getPossibleProtocols() {
        Vector protocols=new Vector();
        protocols.addElement(driverType);
        return protocols;
    }
    
    @Override
    public  String getDriverProtocol(){ return  driverType;}    
        
    @Override
    public  void setConfig(String driverConfiguration) {
        // Fields are ';'-ended, e.g. "p;MD2S;t;h;4000;wh;0;500.7;true;k;v;" gives process p, type
        // t, host h, port 4000, interval 500 and subscription true, and hands "k;v;" to the
        // parameter split. A null config throws here, outside the try.
        String config = driverConfiguration.trim();
        try{
            String temp;
            temp = config.substring(0,config.indexOf(';'));    //--processName
            setProcessName(temp);
            config=config.substring(config.indexOf(';')+1);
            // The protocol field is cut off without being stored.
            config=config.substring(config.indexOf(';')+1);    //--Driver protocol (skipped)
            temp= config.substring(0,config.indexOf(';'));     //--Driver Type
            setType(temp);
            config=config.substring(config.indexOf(';')+1);
            setReadHost(config.substring(0,config.indexOf(';')));     //--Host
            config=config.substring(config.indexOf(';')+1);
            setReadPort(new Integer(config.substring(0,config.indexOf(';'))).intValue());     //--Port
            config=config.substring(config.indexOf(';')+1);
            // Write host and port are parsed only to move past their fields.
            setWriteHost(config.substring(0,config.indexOf(';')));     //--setWriteHost
            config=config.substring(config.indexOf(';')+1);
            setWritePort(new Integer(config.substring(0,config.indexOf(';'))).intValue());     //--Write Port
            config=config.substring(config.indexOf(';')+1);
            // Parsed as a double and truncated toward zero, so "500.7" becomes 500.
            setPoolingInterval(new Double(config.substring(0,config.indexOf(';'))).longValue());     //--Pooling interval
            config=config.substring(config.indexOf(';')+1);
            // True only for "true" in any case; any other text gives false.
            setTagsSubscription(new Boolean(config.substring(0,config.indexOf(';'))).booleanValue());     //--TagsSubscription
            config= config.substring(config.indexOf(';')+1);       //--setParameter
            
            Vector parameterNames = MyUtils.getPropertiesinConfig(config, ';');
            // Names and values alternate; with an odd count the last name has no value and the
            // loop stops before it, e.g. size 3 runs only i=0.
            for(int i=0;i<parameterNames.size()-1;i+=2) {
                setParameter((String)parameterNames.elementAt(i), (String)parameterNames.elementAt(i+1));
            }
            
        }
        catch(Exception e){}
    }
    
    /**
     * Same field order as setConfig, each field ended by ';', but the protocol field is written
     * out rather than skipped, and no parameters follow.
     */
    @Override
    public  String  toString() {
        // Write host and port come out as "" and -1, the constants their getters return.
        String result=processName+";"+getDriverProtocol()+";";
        result+=getType()+";"+getReadHost()+";";
        result+=getReadPort()+";"+getWriteHost()+";";
        result+=getWritePort()+";"+getPoolingInterval()+";";
        result+=getTagsSubscription()+";";
        return result;
    }
    
    @Override
    public  boolean isActive(){ return active;}
    
    @Override
    public synchronized void disable() {
        // Holding this driver, as a refresh does, so the connection is closed between refreshes;
        // the polling thread ends at its next sleep.
        if(active){
            active=false;            
            dataThread.interrupt();
        }
        // Runs whether or not this driver was active.
        MD2S_db.closeConnection();
    }
    
    @Override
    public  void enable() {
        if(mask) return;
        boolean server_active=MD2S_db.isActive();
        // Nothing happens if this driver is already polling or the static manager is already
        // active, so a second driver on an open connection starts no thread.
        if(!active&&!server_active){
            MD2S_db.openConnection(host,port);
            if(MD2S_db.isActive()){
                if(sleepTime>0){
                    // active is set before the thread starts, since run() polls only while it holds.
                    active=true;
                    // A new thread is made on each successful enable.
                    dataThread=new Thread(this);
                    dataThread.start();
                }
            }
        }
    }
    
    @Override
    public  void    write(String tagname, String value) {
        if(mask) return;
        if(MD2S_db.isActive()){
            double doubleValue;
            Atom atom=new Atom(tagname);
            // The type is asked from the server first and decides how the text is parsed.
            atom.type=MD2S_db.getAtomType(atom);
            // Types outside XBOOLEAN..XSTRING are not written at all.
            if(!((atom.type<AtomType.XBOOLEAN)||(atom.type>AtomType.XSTRING))){
                switch(atom.type){
                    case AtomType.XBOOLEAN:
                        // "true"/"false" in any case map directly; other text is read as a number,
                        // nonzero giving true, so "2.5" is true and "0" is false. Non-numeric text
                        // throws NumberFormatException out of write, uncaught.
                        if(value.equalsIgnoreCase("true")) atom.booleanValue=true;
                        else if(value.equalsIgnoreCase("false")) atom.booleanValue=false;
                        else{
                            doubleValue=new Double(value).doubleValue();
                            if (doubleValue!=0) atom.booleanValue=true;
                            else atom.booleanValue=false;
                        }
                        break;
                    case AtomType.XINTEGER:
                        // XINTEGER is held as a short, so values outside -32768..32767 throw.
                        atom.integerValue=new Short(value).shortValue();
                        break;
                    case AtomType.XLONG:
                        // XLONG is held as an int, so values beyond the int range throw.
                        atom.longValue=new Integer(value).intValue();
                        break;
                    case AtomType.XFLOAT:
                        atom.floatValue=new Float(value).floatValue();
                        break;
                    case AtomType.XDOUBLE:
                        atom.doubleValue=new Double(value).doubleValue();
                        break;
                    case AtomType.XSTRING:
                        atom.stringValue=value;
                        break;
                    default:
                        break;    
                }
                MD2S_db.write(atom);
            }
        }
    }
       
    
    public  void run() {
        while(active){
            // tagArrays must be set before enable, since each pass calls it.
            if(tagArrays.getNumberOfRemoteTags(this)>0){
                if(!mask) {
                    get_from_server_MD2S();
                }
            }
            try{
                // The interrupt from disable lands here and ends the thread through the return.
                Thread.sleep(sleepTime);
            }catch (Exception e) {return;}
        }
    }
    @Override
    public synchronized String read(String tagname) {
        // A masked read gives ""; an unmasked read gives null when the connection is inactive or
        // the type is not listed below.
        if(mask) return ("");
        String value=null;
        Atom atom=new Atom(tagname);
        if(MD2S_db.isActive()){
            MD2S_db.read(atom);
            // Here the type is whatever MD2S_db.read leaves in the atom; no separate getAtomType
            // call is made.
            switch(atom.type){
                case AtomType.XBOOLEAN:
                    // Booleans come out as "1"/"0", the same mapping the vector read and polling
                    // use.
                    if(atom.booleanValue) value="1";
                    else value="0";
                    break;
                case AtomType.XINTEGER:
                    value=(new Short(atom.integerValue)).toString();
                    break;
                case AtomType.XLONG:
                    value=(new Integer(atom.longValue)).toString();
                    break;
                case AtomType.XFLOAT:
                    value=(new Float(atom.floatValue)).toString();
                    break;
                case AtomType.XDOUBLE:
                    value=(new Double(atom.doubleValue)).toString();
                    break;
                case AtomType.XSTRING:
                    value=atom.stringValue;
                    break;
                default:
                    break;    
            }
        }
        return (value);
    }
    
    @Override
    public synchronized  boolean read(Vector tagVector) {
        // Masked reads report success without touching tagArrays; false means the connection is
        // inactive or beforeRefreshData refused.
        if(mask) return (true);
        Vector atomVector=new Vector();
        int size;
        Atom[] atomArray;
        if(MD2S_db.isActive()){
            if(tagArrays.beforeRefreshData()){
                size=tagVector.size();
                atomArray=new Atom[size];
                for(int i=0;i<size;i++){
                    atomArray[i]=new Atom((String)tagVector.elementAt(i));
                    // Each type is fetched one tag at a time before the single readVector call for
                    // all of them.
                    atomArray[i].type=MD2S_db.getAtomType(atomArray[i]);
                    atomVector.addElement(atomArray[i]);
                }
                MD2S_db.readVector(atomVector);
                for(int i=0;i<size;i++){
                    switch(atomArray[i].type){
                        case AtomType.XBOOLEAN:
                            if(atomArray[i].booleanValue) tagArrays.updateValue(atomArray[i].name,"1");
                            else tagArrays.updateValue(atomArray[i].name,"0");
                            break;
                        case AtomType.XINTEGER:
                            tagArrays.updateValue(atomArray[i].name,(new Short(atomArray[i].integerValue)).toString());
                            break;
                        case AtomType.XLONG:
                            tagArrays.updateValue(atomArray[i].name,(new Integer(atomArray[i].longValue)).toString());
                            break;
                        case AtomType.XFLOAT:
                            tagArrays.updateValue(atomArray[i].name,(new Float(atomArray[i].floatValue)).toString());
                            break;
                        case AtomType.XDOUBLE:
                            tagArrays.updateValue(atomArray[i].name,(new Double(atomArray[i].doubleValue)).toString());
                            break;
                        case AtomType.XSTRING:
                            tagArrays.updateValue(atomArray[i].name,atomArray[i].stringValue);
                            break;
                        default:    
                    }
                }
                // Called only after beforeRefreshData returned true, keeping the two calls paired.
                tagArrays.afterRefreshData();
            }
            else return (false);
            return (true);
        }
        return (false);
    }
     
    /**
     * Synchronized on the driver like disable and both read methods, so only one of them runs at a
     * time.
     */
    private synchronized boolean get_from_server_MD2S(){
        long definition_date;
        
        Vector vatoms;
        // No refresh once disable has closed the connection
        if(active && tagArrays.beforeRefreshData()){
            definition_date=tagArrays.getDefinitionDate();
            // The list is rebuilt only when the definition date moves forward, e.g. last_date 100
            // and date 120 rebuilds and stores 120; a later pass still at 120 reuses the atoms and
            // their cached types.
            if (definition_date>last_date) {
                nb=tagArrays.getNumberOfRemoteTags(this);
                // Fresh containers replace the old ones, so a shrinking tag list leaves no stale
                // atoms.
                atomVector  = new Vector<Atom>();
                remoteAtoms = new Atom[nb];
                vatoms=tagArrays.getRemoteTagNames(this);
                for (int i=0;i<nb;i++){
                   remoteAtoms[i]=new Atom((String)vatoms.elementAt(i));
                   remoteAtoms[i].type=MD2S_db.getAtomType(remoteAtoms[i]);
                   atomVector.addElement(remoteAtoms[i]);
                }
                last_date=definition_date;
            }
            // Values are read on every pass, even when the list was not rebuilt.
            MD2S_db.readVector(atomVector);
            for(int i=0;i<nb;i++){
              switch(remoteAtoms[i].type){
                    case AtomType.XBOOLEAN:
                        if(remoteAtoms[i].booleanValue) tagArrays.updateValue(remoteAtoms[i].name,"1");
                        else tagArrays.updateValue(remoteAtoms[i].name,"0");
                        break;
                    case AtomType.XINTEGER:
                        tagArrays.updateValue(remoteAtoms[i].name,(new Short(remoteAtoms[i].integerValue)).toString());
                        break;
                    case AtomType.XLONG:
                        tagArrays.updateValue(remoteAtoms[i].name,(new Integer(remoteAtoms[i].longValue)).toString());
                        break;
                    case AtomType.XFLOAT:
                        tagArrays.updateValue(remoteAtoms[i].name,(new Float(remoteAtoms[i].floatValue)).toString());
                        break;
                    case AtomType.XDOUBLE:
                        tagArrays.updateValue(remoteAtoms[i].name,(new Double(remoteAtoms[i].doubleValue)).toString());
                        break;
                    case AtomType.XSTRING:
                        tagArrays.updateValue(remoteAtoms[i].name,remoteAtoms[i].stringValue);
                        break;
                    default:    
                }
            }
                tagArrays.afterRefreshData();
        }
        else return (false);
        return (true);
    }
    
    
}
