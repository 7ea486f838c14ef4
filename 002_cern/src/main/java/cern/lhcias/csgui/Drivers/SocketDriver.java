package cern.lhcias.csgui.Drivers;

import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.DataServer;
import cern.lhcias.csgui.interfaces.TagArrays;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
     a simple socket connection to a data source 
     process which responds to string commands and
     return string responses.    
 */
public class SocketDriver implements Runnable, DataServer {

    public  final static String driverType = "Socket";

public void addAlarmListener(AlarmListener l){}
    public void removeAlarmListener(AlarmListener l){}



    public static final String ONCHANGE = "OnChange";
    public static final String POLLING = "Polling";
    
    private static final int ONCHANGETYPE = 0;
    private static final int POLLINGTYPE = 1;


    private static final int CHECKDELAY = 4000;

    private int type = ONCHANGETYPE; 
    
    protected Socket serverConn;
    String host;
    int port;
    long poolingInterval = -1;

    boolean mask = false;
    String user;
    String password;

    private Thread dataThread;
    private TagArrays tagArrays;
    private String processName="";

    private boolean tagsSubscription = true;

    boolean activeState=false;
    Vector names;

    Thread checkThread;
    checkSubmit Check;
   
    public SocketDriver() {}

    public SocketDriver(String Host, int Port ) {
	host = Host;
	port = Port;
    }
    public SocketDriver(String Host, String Port ) {
	host = Host;
	// 3000 is kept as the port when Port is not a valid integer.
	port = 3000;
	try {
	port = Integer.parseInt(Port);
	}
	catch (NumberFormatException n) {
	    // keep the default port
	}
    }


    public void setTagArrays(TagArrays tagArrays){this.tagArrays = tagArrays;}
    
    public void setReadHost(String name) {host = name;}
    public String getReadHost() {return host;}
    public void setReadPort(int port) {this.port = port;}
    public int  getReadPort() {return port;}
    public void setWriteHost(String name) {}
    public String getWriteHost() {return host;}
    public void setWritePort(int port) {}
    public int  getWritePort() {return port;}


    public void setPoolingInterval(long poolingInterval) {this.poolingInterval=poolingInterval;}
    public long getPoolingInterval() {return poolingInterval;}

    public void setType(String typeName) {
	if(typeName.equalsIgnoreCase(ONCHANGE)) {
	    type = ONCHANGETYPE;
	}
	if(typeName.equalsIgnoreCase(POLLING)) {
	    type = POLLINGTYPE;
	}
    }

    public String getType() {if(type==ONCHANGETYPE)
	    return ONCHANGE; else return POLLING;}

    public void setMask(boolean isMasked) {mask = isMasked;}
        
    public boolean getMask() {return mask;}

    public void setUser(String user) {this.user = user;}

    public void setPassword(String password) {this.password = password;}

    public String getUser() {return user;}

    public String getPassword() {return password;}

    public void setParameter(String name, String value) {}

    public String getParameter(String name) { return "";} 

    public boolean isActive() 
    {
	// Active means only that a socket object is held, not that the peer is still reachable.
	if(serverConn != null) return true;
	else return false;
    }

    public void setTagsSubscription(boolean tagsSubscription)
    {
	this.tagsSubscription = tagsSubscription;
    }

    public boolean getTagsSubscription() {return tagsSubscription;}


    public void setProcessName(String processName) {this.processName = processName;}
    public String getProcessName() {return this.processName;}

    public boolean doYouImplement(String protocol) {
	if(protocol.equalsIgnoreCase(driverType)) return true;
	else return false;
    }


    public Vector getPossibleProtocols() {
	Vector protocols = new Vector(); protocols.addElement(driverType);return protocols;
    }

    public String getDriverProtocol() {return driverType;}

    public void setConfig(String config) {
 	 config = config.trim();
	 try {
	 setProcessName(config.substring(0, config.indexOf(';')));  //processName
	 config = config.substring(config.indexOf(';') + 1);    //protocol
	 config = config.substring(config.indexOf(';') + 1);    //config
	 setType(config.substring(0, config.indexOf(';')));         //type
	 config = config.substring(config.indexOf(';') + 1);    //readHost
	 setReadHost(config.substring(0, config.indexOf(';')));     //readHost
	 config = config.substring(config.indexOf(';') + 1);    //readPort
	 // Fields are taken in a fixed order, each ended by ';':
	 // processName;protocol;type;readHost;readPort;writeHost;writePort;interval;subscription; then
	 // name;value pairs. The protocol field is skipped. A parse failure is reported, and the
	 // fields set before it stay set.
	 setReadPort(new Integer(config.substring(0, config.indexOf(';'))).intValue());     //readPort
	 config = config.substring(config.indexOf(';') + 1);    //writeHost
	 setWriteHost(config.substring(0, config.indexOf(';')));    //writeHost
	 config = config.substring(config.indexOf(';') + 1);    //writePort
	 setWritePort(new Integer(config.substring(0, config.indexOf(';'))).intValue());    //writePort
	 config = config.substring(config.indexOf(';') + 1);    //pooling interval
	 // The interval is parsed as a double and truncated, so "2500.9" gives 2500 ms.
	 setPoolingInterval(new Double(config.substring(0, config.indexOf(';'))).longValue());//pooling interval
	 config = config.substring(config.indexOf(';') + 1);    //TagsSubscription
	 setTagsSubscription(new Boolean(config.substring(0, config.indexOf(';'))).booleanValue());//TagsSubscription
	 config = config.substring(config.indexOf(';')+1);
	 Vector propertiesinConfig = MyUtils.getPropertiesinConfig(config,';');
	 // Only whole name/value pairs are applied; an odd trailing name is dropped.
	 for(int i=0;i<propertiesinConfig.size()-1;i+=2)
	     {
		 setParameter((String)propertiesinConfig.elementAt(i),(String)propertiesinConfig.elementAt(i+1));
	     }
	 }
	 catch( Exception e ) {
	     System.out.println("SocketDriver: bad configuration: " + e);
	 }
    }
    public String toString(){
	return processName + ";" +getDriverProtocol() +";" + getType() +";" + getReadHost()+";" +getReadPort()+";" +getWriteHost()+";" +getWritePort() +";" +getPoolingInterval()+";" +getTagsSubscription()+";";
    }


    /**
       open a server connection, an attach the listen data thread  
       sends to the remote process the subription comamnd if storage type is OnChange, or 
       start a thread which at poolingInterval sends tag reading comamnd.
    */
    public void enable () {

	if (host != null && port > 0) {
	    // An existing connection is reused. Otherwise it is opened here before the thread needs
	    // it.
	    if (serverConn == null)
		setup(host, port); //client - connect!
	    dataThread = new Thread(this);
	    dataThread.start();
	}
    }
    
    public void open () 
    {
	
	if (host != null && port > 0) {
	    setup(host, port); //client - connect!
	}
    }

    void stopThread()
    {
	// Only the data thread reference is cleared. checkThread is left set after it is stopped.
	// Each thread ends at its next sleep, or when its read fails on the closed connection.
	if(dataThread != null && dataThread.isAlive())
	    {
		dataThread.interrupt();
		dataThread = null;
	    }
	if(checkThread !=null && checkThread.isAlive())
	    {
		checkThread.interrupt();
	    }
    }

    public void setup(String host, int port) {

	 	// Any running reader threads are stopped before a new socket replaces the old one.
	 	stopThread();
	 try {
	     serverConn=null;

	    serverConn = new Socket(host, port);
	    
	}
	
	catch(UnknownHostException e) {
	    System.out.println("Bad host name given.");
	}
	catch(IOException e) {
	    System.out.println("SocketDriver: " + e);
	} 
    }

    public void disable () {
	close();
    }
    public void closeConnection () {
	close();
    }


    /**
       unscribe from the remote process, close the server socket. Called from the user context.
       Kills the solintg thread, if any.
    */
    public void close() {
	// "UNS" is sent only while a live OnChange listener exists, so a subscription is active.
	if(type==ONCHANGETYPE && dataThread != null && dataThread.isAlive())sendCommandNoReturn("UNS");
	    try {
		if (serverConn!=null)
		    serverConn.close();
		
	} catch (IOException e) {
	    System.out.println("SocketDriver: " + e);}
	
	// serverConn is cleared before the threads are stopped, so polling and listen loops see null
	// and exit.
	serverConn =null;      
	stopThread();
    }

    /**
       unscribe from the remote process, close the server socket. Called from the listening thread
       context.
       Does not kill the solintg thread, if any. It just continues.
    */
    private void closeFromThread() 
    {
	if(type==ONCHANGETYPE && dataThread != null && dataThread.isAlive() )sendCommandNoReturn("UNS");
	try {
	    if (serverConn!=null)
		serverConn.close();
	} catch (IOException e) {
	    System.out.println("SocketDriver: " + e);
	}
	serverConn =null; 
	if(checkThread !=null && checkThread.isAlive())
	    {
		checkThread.interrupt();
	    }

    }

    /**
       issue a command to the remote server, loop for the returning string, return
       it, an empty string if any error occured.
       NB: command + \r\n is sent
     */
    public String sendCommand (String command) {
    
	if (!mask) {
	    // The connection is opened on demand. If it still fails, "" is returned instead of
	    // throwing.
	    if (serverConn == null)
		open();
	    if (serverConn == null)
		return "";
	    try {
		DataOutputStream out = new DataOutputStream(serverConn.getOutputStream());

		out.writeBytes(command+"\r\n");
		// While the OnChange listener thread is alive it owns the input stream, so the reply is
		// not read here and "" is returned. Reading here would take lines meant for listen().
		if (dataThread != null && dataThread.isAlive() && type==ONCHANGETYPE)
		    return "";
		// A new reader is built on every call, and only one line is taken as the reply.
		BufferedReader inFs =new BufferedReader(new InputStreamReader(serverConn.getInputStream()));
		return inFs.readLine();
	    } catch (IOException e) {
		System.out.println("SocketDriver: " +e);
	    }
	}
	return "";
    }
    
    /**
       send a command to the remote process; does not wait for returning strings, i.e. the 
       caller gets returned right after the command is sent to the remote process.\r\n is added
    */

    public void sendCommandNoReturn(String command) {
	
	if (!mask) {
	    if (serverConn == null)
		open();
	    // The command is silently dropped when no connection can be made.
	    if (serverConn == null)
		return;
	    try {
		DataOutputStream out = new DataOutputStream(serverConn.getOutputStream());
		out.writeBytes(command+"\r\n");
	    } catch (IOException e) {
		System.out.println("SocketDriver: " +e);
	    }
	}
    }

    public void write (String name, String value) {
	if (!mask) {
	    // Writes go over the same connection as reads; the write host and port setters are
	    // ignored.
	    sendCommandNoReturn("SET " + name + "=" + value);
	}
    }


   /**
       send a command to the remote server to read a value. If it fails, an empty string is returned. ensure that the
       returned string is consistant with that currently requested
     */
    public String read(String name) {
	if (!mask) {
	    String value = sendCommand("GET " + name);
	    if(value==null) {
		System.out.println("SocketDriver : null returned string ");
		return "";
	    }
	    
	    if(value.length()<1) {
		return "";
	    }
	    
	    // A reply must have the form name=value with a non-empty name. Otherwise "" is returned.
	    int eq = value.indexOf("=");
	    
	    if(eq<1) {
		System.out.println("SocketDriver : bad returned string :"+value);
		return "";
	    }
	    
	    String rName = value.substring(0,eq);   
	    // The echoed name must match the one asked for, so a reply to some other request is never
	    // taken as this value.
	    if(!rName.equals(name)) {
		System.out.println("SocketDriver : Inconsistancy: asked for "+name+"an got:"+value);
		return "";
	    }
	    return value.substring(eq+1);
	}
	return "";
    }


    public boolean read(Vector names){

	if (mask) return false;

	// If tagArrays refuses the refresh, nothing is sent and false is returned.
	if(!tagArrays.beforeRefreshData()) return false;

	String readCommand = "GET ";
	for (int i=0;i<names.size();i++){
	    readCommand += (String)names.elementAt(i);
	    if(i<names.size()-1)
		readCommand += ",";
	}

	String command = sendCommand(readCommand);
	// In OnChange mode with a live listener, the reply is "" and the values arrive through
	// listen(). So update and afterRefreshData are left to that thread.
	if(dataThread == null || !dataThread.isAlive() || type!= ONCHANGETYPE) {
	    update(command);
	    tagArrays.afterRefreshData();
	}

	return true;
    }


   public void read(){
	

       String command="GET ";
       

   if (mask) return;

   Vector names = tagArrays.getRemoteTagNames(this);

   // With no remote tags, no GET is sent and no refresh is started.
   if(names==null || names.size()<=0) return;
   if(!tagArrays.beforeRefreshData()) return;

   for (int i=0;i<names.size();i++){
       command += (String)names.elementAt(i);
       if(i<names.size()-1)
	   command +=  ",";
   }
   
   update(sendCommand(command));
   tagArrays.afterRefreshData();

}

   public void sendSubscribeCommand() {
    String command="SUB ";

    if (mask) return;

    // The subscribed names are stored so that newTags() can later compare them with the current
    // set.
    names = tagArrays.getRemoteTagNames(this);
    for (int i=0;i<names.size();i++)
      {
	  command += (String)names.elementAt(i);
	  if(i<names.size()-1)
	      command +=  ",";
      }
    
    sendCommandNoReturn(command);

    }

   void sendUnSubscribeCommand() {

    if (mask) return;

    sendCommandNoReturn("UNS");
    
    // Stopping the data thread here leaves dataThread set, so later checks rely on isAlive().
    if(type==ONCHANGETYPE && dataThread != null) 
    {
		dataThread.stop();
	  	if(checkThread !=null && checkThread.isAlive())
	    {
		    checkThread.stop();
	    }
    }

   }

   public boolean newTags(){
       Vector currentNames  = tagArrays.getRemoteTagNames(this);
       // No stored set, a different count or any current name missing from the stored set means
       // the subscription is stale.
       if (names==null || currentNames.size()!= names.size()) return true;
       for (int i=0;i<currentNames.size();i++){
	   if (names.indexOf(currentNames.elementAt(i))<0) return true;
       }
       return false;
   }


    void update(String values) {
      if(values==null) {
               System.out.println("SocketDriver : null returned string ");
               return;
      }
      Vector propertiesinConfig = MyUtils.getPropertiesinConfig(values,',');
      // The reply is read as comma-separated name,value pairs. For "A,1,B,2", A is set to 1 and B
      // to 2.
      for(int i=0;i<propertiesinConfig.size()-1;i+=2)
	  {
	      tagArrays.updateValue((String)propertiesinConfig.elementAt(i),(String)propertiesinConfig.elementAt(i+1));
	  }
    }

   public void run() 

   {
     // read the output from the commands
     switch (type) {
     case ONCHANGETYPE:
	  try{
	  	   sendSubscribeCommand();

	       // The checkSubmit constructor starts its own thread, which resubscribes every
	       // CHECKDELAY ms when the tag set changes.
	       Check = new checkSubmit();	   
	       listen();

	  	  }
	  catch(Exception e)
	  	  {
	  	      System.out.println("SocketDriver: " + e);
	  	  }
	  		 
	  break;

           
     case POLLINGTYPE:
	 // Polling runs until the connection is dropped. An interrupt during sleep ends the thread.
	 while(serverConn!=null)
	     {
		 read();
		 try{
		     // With the default interval of -1, Thread.sleep throws, so the polling loop ends
		     // after one read.
		     Thread.sleep(poolingInterval);
		 }
		 catch(Exception e){return ;}
	     }
	 break;
     }
   }

    public void listen() {
	 try {
	     BufferedReader st;
	     
	     st = new BufferedReader(new InputStreamReader(serverConn.getInputStream()));

           String s;
           // readLine returns null at end of stream: the server closed the connection, which is
           // dropped as on a read error.
           while(serverConn!=null) 
               {
		 s = st.readLine();      // read a line of text
		 if (s == null) throw new IOException("connection closed by the server");
		 if (!mask)
		     {
			 update(s);
			 tagArrays.afterRefreshData();
		     }
	     }
             
	 }
	 catch (IOException e) {
	   System.out.println( "SimpleClient: " + e );
	   // This runs on the listener thread, so it must not stop dataThread, which is itself. That
	   // is why close() is not used here.
	   closeFromThread();
	 }
	if(checkThread !=null && checkThread.isAlive())
	    {
		checkThread.interrupt();
	    }

    }


   public synchronized void finalize () {

    System.out.println("SocketDriver: Closing down connection...");

    try {
            // This throws NullPointerException if the connection was never opened or was already
            // closed.
            serverConn.close();
       } catch (IOException e) {
              System.out.println( "SocketDriver: " + e );
       }
   }


    /**
       test if the set of subscribed tags has not changed, and eventually call subsribe again
    */
    class checkSubmit implements Runnable
    {

	public checkSubmit() 
	{
	    checkThread = new Thread(this);
	    checkThread.start();
	}
	
	public void run()
	{
	    // The loop runs until the thread is interrupted or stopped.
	    while(true) 
		{ 
		    if (newTags()) sendSubscribeCommand();
		    try{
			Thread.sleep(CHECKDELAY);
		    }
		    catch(Exception e)
			{
			    break;
			}
		}
	}

    }

}
