package cern.lhcias.csgui.Services;

import cern.lhcias.csgui.Drivers.HTTPDriver;
import cern.lhcias.csgui.Drivers.SocketDriver;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.interfaces.DataServer;
import cern.lhcias.csgui.interfaces.TagArrays;

import java.util.Vector;

import unnamed.MD2SDriver;

/**
 * Creates data servers by protocol and keeps them keyed by process name; one of them is current.
 */
public class DataServerManager{

	static int nb_drivers = 3;
	/**
	 * setup() must run before any lookup, or the driver slots are null and these loops throw.
	 */
	static DataServer drivers[] = new DataServer[nb_drivers];
	static Vector aliases;
	Vector myDataServers = new Vector();
	DataServer currentDataServer;
	static boolean globalRunningStatus = false;

	/**
	 * Loads alias file. This method must be called before working with
	 * the DataServer Factory methods only if you use alias.
	 */
	public static void loadAlias(String filename){
		try{
			aliases = MyUtils.ReadRemoteValueFile(filename);
		}catch(Exception e){System.out.println("BAD URL:["+filename+"]\n");};
	}

	/**
	 * Set new DataServer and read informations from config string.
	 * @param units is the config string to look at. This string must be of
	 * the following format : host;proto;other informations.<br>
	 * 'host' is the name of the current connection field.<br>
	 * 'proto' is the name of the current protocol.<br>
	 * 'other informations' are parsed specificly for each protocol.
	 * @return the new or existing instance of DataServer
	 */
	public DataServer setNewDataServer(String units){
		// Expects at least two ';' separators, e.g. "h1;HTTP;x" gives host "h1" and protocol
		// "HTTP"; if either is missing, substring throws.
		String host = units.substring(0,units.indexOf(';'));
		String rest = units.substring(units.indexOf(';')+1);
		String protocol = rest.substring(0,rest.indexOf(';'));
		// An existing server with the same host is reused, and its configuration is left
		// unchanged.
		DataServer dataServer = getDataServer(host);
		if(dataServer!=null){
			//it is already defined, then only switch current dataserver to it
			currentDataServer = dataServer;
		}else{
			//dataServer not defined, then create
			dataServer = createDataServer(protocol);
			if(dataServer!=null){
				dataServer.setConfig(units);
				myDataServers.addElement(dataServer);
				currentDataServer = dataServer;
			}
		}
		return dataServer;
	}

	/**
	 * Set new DataServer and read informations from config string.
	 * @param host is the name of the current connection field.
	 * @param protocol is the name of the current protocol.
	 * @param readHost is the name of the local host on which you will
	 * read the ITag
	 * @param readPort is the port number in this host.
	 * @return the new or existing instance of DataServer
	 */
	public DataServer setNewDataServer(String host,String protocol,
									   String readHost,int readPort){
		DataServer dataServer = getDataServer(host);
		if(dataServer!=null){
			//it is already defined, then only switch current dataserver to it
			currentDataServer = dataServer;
		}else{
			//dataServer not defined, then create
			dataServer = createDataServer(protocol);
			if(dataServer!=null){
				dataServer.setProcessName(host);
				dataServer.setReadHost(readHost);
				dataServer.setReadPort(readPort);
				myDataServers.addElement(dataServer);
				currentDataServer = dataServer;
			}
		}
		return dataServer;
	}

	/**
	 * Set new DataServer. This method instantiate a new DataServer
	 * if it has not already been instantiated.
	 * @param host is name of the current connection field.
	 * @param protocol is the name of the current protocol.
	 * @param readHost is the name of the local host on which you will
	 * read the ITag
	 * @param readPort is the port number in this host.
	 * @param writeHost is the name of the possible host on which you can
         * write
	 * @param writePort is the port number on the possible host on which
         * you can write
	 * @return the new or existing instance of DataServer
	 */
	public DataServer setNewDataServer(String host,String protocol,
									   String readHost,int readPort,
									   String writeHost,int writePort,
									   TagArrays ta,boolean polling,
									   long pollingInterval){
		DataServer dataServer = getDataServer(host);
		if(dataServer!=null){
			//it is already defined, then only switch current dataserver to it
			currentDataServer = dataServer;
		}else{
			//dataServer not defined, then create
			dataServer = createDataServer(protocol);
			if(dataServer!=null){
				dataServer.setProcessName(host);
				dataServer.setReadHost(readHost);
				dataServer.setReadPort(readPort);
				dataServer.setWriteHost(writeHost);
				dataServer.setWritePort(writePort);
				myDataServers.addElement(dataServer);
				currentDataServer = dataServer;
			}
		}
		// Unlike the creation settings, these apply to reused servers too and overwrite their
		// previous values.
		if(dataServer!=null){
			dataServer.setTagArrays(ta);
			dataServer.setTagsSubscription(polling);
			dataServer.setPoolingInterval(pollingInterval);
		}
		return dataServer;
	}

	/**
	 * Set new DataServer. This method instantiate a new DataServer
	 * if it has not already been instantiated.
	 * @param host is name of the current connection field.
	 * @param protocol is the name of the current protocol.
	 * @param readHost is the name of the local host on which you will
	 * read the ITag
	 * @param readPort is the port number in this host.
	 * @param ta is the TagArrays that will containt the data.
	 * @param polling is passed to the tags subscription setting.
	 * @param pollingInterval is the polling interval.
	 * @return the new or existing instance of DataServer
	 */
	public DataServer setNewDataServer(String host,String protocol,
                                           String readHost,int readPort,
		                           TagArrays ta,boolean polling,
					   long pollingInterval){
		DataServer dataServer = getDataServer(host);
		if(dataServer!=null){
			//it is already defined, then only switch current dataserver to it
			currentDataServer = dataServer;
		}else{
			//dataServer not defined, then create
			dataServer = createDataServer(protocol);
			if(dataServer!=null){
				dataServer.setProcessName(host);
				dataServer.setReadHost(readHost);
				dataServer.setReadPort(readPort);
				myDataServers.addElement(dataServer);
				currentDataServer = dataServer;
			}
		}
		if(dataServer!=null){
			dataServer.setTagArrays(ta);
			dataServer.setTagsSubscription(polling);
			dataServer.setPoolingInterval(pollingInterval);
		}
		return dataServer;
	}

	/**
	 * Set current dataserver
	 * @param ds dataserver to set
	 */
	public void setCurrentDataServer(DataServer ds){
		if(ds!=null){
			currentDataServer = ds;
		}
	}

	/**
	 * Get all defined dataservers
	 * @return list of dataservers
	 */
	public Vector getDataServers(){
		return myDataServers;
	}

	/**
	 * Add an instanciate DataServer to the list of manageed DataServer
	 * Do nothing is null is entered as param
	 * @param ds dataserver to add
	 */
	public void addDataServer(DataServer ds){
		// Adding makes the server current; a server with the same name is not checked for first.
		if(ds!=null){
			myDataServers.addElement(ds);
			currentDataServer = ds;
		}
	}

	/**
	 * Search in the defined dataserver for a dataserver that
	 * on this host-name.
	 * @param host is name of the the dataserver to search.
	 * @return the dataserver instance or null if it do not exist.
	 */
	public DataServer getDataServer(String host){
		for(int i=0;i<myDataServers.size();i++){
			// The first match by process name wins; a server whose name is null throws here.
			if(((DataServer)myDataServers.elementAt(i))
				.getProcessName().equals(host))
				return (DataServer)myDataServers.elementAt(i);
		}
		return null;
	}

	/**
	 * Get the current DataServer
	 * @return current dataserver
	 */
	public DataServer getCurrentDataServer(){
		return currentDataServer;
	}

        public void startAllDataServers(){
                for(int i=0;i<myDataServers.size();i++){
                        ((DataServer)myDataServers.elementAt(i)).enable();
                }
                globalRunningStatus = true;
        }

        public void stopAllDataServers(){
                for(int i=0;i<myDataServers.size();i++){
                        ((DataServer)myDataServers.elementAt(i)).disable();
                }
                globalRunningStatus = false;
        }

	public static boolean getGlobalRunningStatus(){
		return globalRunningStatus;
	}

	public static void setup(){
		drivers[0] = new HTTPDriver();
		drivers[1] = new MD2SDriver();
		drivers[2] = new SocketDriver();
	}

	public static Vector getPossibleProtocols(){
		Vector v = new Vector();
		Vector tmp;
		// Aggregates protocol names in driver order; duplicates are kept.
		for(int i=0;i<nb_drivers;i++){
			tmp = drivers[i].getPossibleProtocols();
			for(int j=0;j<tmp.size();j++){
				v.addElement(tmp.elementAt(j));
			}
		}
		return v;
	}

	public static boolean isProtocolImplemented(String type){
		for(int i=0;i<nb_drivers;i++){
			if(drivers[i].doYouImplement(type)){
				return true;
			}
		}
		return false;
	}

	static Object loadClass(String name){
		Class myClass   =  null;
		Object otmp     =  null;

		try {
			myClass = Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			System.out.println("Class not found: " + e);
		}
		if(myClass!=null){
			try{
				otmp = myClass.newInstance();
			}
			catch (Exception e){
				System.out.println("FrameMain: error: " + e);
			}
		}
		return otmp;
	}

	public static DataServer createDataServer(String protocol){
		// Protocol aliases are resolved first, so drivers match the resolved name.
		if(aliases != null){
			protocol = MyUtils.getAlias(protocol,aliases);
		}
		for(int i=0;i<nb_drivers;i++){
			if(drivers[i].doYouImplement(protocol)){
				// The prototype only answers whether it matches; a fresh driver of the same class
				// is returned so servers never share state.
				switch(i){
				case 0: return new HTTPDriver();
				case 1: return new MD2SDriver();
				case 2: return new SocketDriver();
				}
			}
		}
		// Fallback: the protocol is taken as a class name; returns null if not found, and throws
		// ClassCastException if it is not a DataServer.
		return (DataServer) loadClass(protocol);
	}

}
