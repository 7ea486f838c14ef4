package cern.lhcias.csgui.interfaces;

import java.util.Vector;

/**
 *  This interface defines the methods that must be implemented
 *  by all dataservers.
 *
 */
public interface DataServer {

	/**
	 *  Sets the host name of the server that reads data (ex. "localhost", "dip://localhost", ...).
	 *
	 *  @param	host		Host to read data from.
	 */
	public void setReadHost(String host);

	/**
	 *  Returns the host name of the server that reads data (ex. "localhost", "dip://localhost", ...).
	 *
	 *  @return			Host name used to read data.
	 */
	public String getReadHost();

	/** 
	 *  Sets the port of the server that reads data (ex. "2001", ...).
	 *
	 *  @param	port		Port to read data from.
	 */
	public void setReadPort(int port);

	/**
	 *  Returns the port of the server that reads data (ex. "2001", ...).
	 *
	 *  @return			Port used to read data.
	 */
	public int getReadPort();

	/**
	 *  Sets the host name of the server that writes data (ex. "localhost", "dip://localhost", ...).
	 *  
	 *  @param	host		Host to write data to.
	 */
	public void setWriteHost(String host);

	/**
	 *  Returns the host name of the server that writes data (ex. "localhost", "dip://localhost", ...).
	 *  
	 *  @return			Host used to write data.
	 */
	public String getWriteHost();

	/**
	 *  Sets port used to write data (ex. "2001").
	 *  
	 *  @param	port		Port to write data to.
	 */
	public void setWritePort(int port);

	/**
	 *  Returns the port used to write data (ex. "2001").
	 *  
	 *  @return			Port used to write data.
	 */
	public int getWritePort();	

	/**
	 *  Sets the event subscription/polling interval.
	 *
	 *  @param	poolingInterval		Interval of the polling.
	 *  					<= 0 means that the event subscription is active.
	 */
	public void setPoolingInterval(long poolingInterval);

	/**
	 *  Returns the event subscription/polling interval.
	 *
	 *  @return			Interval of the polling.
	 */
	public long getPoolingInterval();

	/**
	 *  Sets the server type.
	 *
	 *  @param	type		Type of the server to read from and write to.
	 */
	public void setType(String type);

	/**
	 *  Returns the server type.
	 *
	 *  @return			Type of the server used to read from and write to.
	 */
	public String getType();

	/**
	 *  Sets the mask: true, read AND write data. false, read OR write data.
	 *
	 *  @param	mask		Sets the mask.
	 */
	public void setMask(boolean mask);

	/**
	 *  Returns the mask: true, read AND write data. false, read OR write data.
	 *
	 *  @return			Mask value.
	 */
	public boolean getMask();

	/**
	 *  Sets the user name.
	 *
	 *  @param	user		User name.
	 */
	public void setUser(String user);

	/**
	 *  Sets the user password.
	 *
	 *  @param	password	User password.
	 */
	public void setPassword(String password);

	/**
	 *  Returns the user name.
	 *
	 *  @return			User name.
	 */
	public String getUser();
	
	/**
	 *  Returns the user password.
	 *
	 *  @return			User password.
	 */
	public String getPassword();
	
	/**
	 *  Sets the tag container used by this Data Server.
	 *
	 *  @param	t		Tag container.
	 */
	public void setTagArrays(TagArrays t);

	/**
	 *  Sets a parameter.
	 *
	 *  @param	name		Parameter name.
	 *  @param	value		Parameter value.
	 */
	public void setParameter(String name, String value);

	/**
	 *  Returns a parameter.
	 *
	 *  @param	name		Parameter name.
	 *  @return			Parameter value.
	 */
	public String getParameter(String name);

	/**
	 *  Sets the subscription mode.
	 *
	 *  @param	subscription	True:  all tags will be subscribed.
	 *  			 	False: no tags will be subscribed.
	 */
	public void setTagsSubscription(boolean subscription);

	/**
	 *  Returns the subscription mode.
	 *
	 *  @return			Subscription mode.
	 *  			 	False: no tags will be subscribed.
	 *  			 	True: all tags will be subscribed.
	 */
	public boolean getTagsSubscription();

	/**
	 *  Sets the process name to this Data Server.
	 *
	 *  @param	processName	Process name.
	 */
	public void setProcessName(String processName);

	/**
	 *  Returns the process name.
	 *
	 *  @return			Process name.
	 */
	public String getProcessName();

	/**
	 *  Sets the dataserver configuration.
	 *
	 *  @param	config		Configuration string.
	 */
	public void setConfig(String config);

	/**
	 *  Gets dataserver type, host name, and whether event subscription/pooling is being used;
	 *
	 *  @return			String of the configuration.
	 */
	public String toString();

	/**
	 *  Enables the connection to the Data Server.
	 */
	public void enable();

	/**
	 *  Disables the connection to the Data Server.
	 */
	public void disable();

	/**
	 *  Gets status of access to a dataserver.
	 *
	 *  @return			False if the connection was closed or could not be established.
	 *  			 	True otherwise.
	 */
	public boolean isActive();

	// Data Server Methods	

	/**
	 *  Writes value to the tag tagName.
	 *  
	 *  @param	tagName		Tag name.
	 *  @param	value		Value to be written.
	 */
	public void write(String tagName, String value);

	/**
	 *  Returns the value of tag tagName.
	 *  
	 *  @param	tagName		Tag name.
	 *  @return			Tag value.
	 */
	public String read(String tagName);

	/**
	 *  Reads all tags whose name is in tagV.
	 *
	 *  @param	tagV		Vector of tag names.
	 *  @return			True if tag values updated successfully, false otherwise.
	 */
	public boolean read(Vector tagV);

	/**
	 *  Closes connection to this data server.
	 */
	public void closeConnection();

	/**
	 *  Gets the string which defines the driver protocol.
	 *
	 *  This string will be used by DataServerDriver in order to choose the right data server.
	 *
	 *  @return 		String with the driver protocol.
	 */
	public String getDriverProtocol();

	/**
	 *  Gets a vector of strings with the possible types, corresponding to getType().
	 *
	 *  This vector will be used by DataServerBase so that it knows what this data server implements.
	 *
	 *  @return 		Vector of possible type strings.
	 */
	public Vector getPossibleProtocols();

	/**
	 *  Tells if an object implements one of the possible types of dataservers of this class.
	 *
	 *  @param	type			String containing the protocol.
	 *  @return 			True if the protocol corresponds to this dataserver.
	 */
	public boolean doYouImplement(String type);

	/**
	 *  Adds the alarm listener al.
	 *
	 *  @param	al	Alarm listener to be added.
	 */
	public void addAlarmListener(AlarmListener al);

	/**
	 *  Removes the alarm listener al.
	 *
	 *  @param	al	Alarm listener to be removed.
	 */
	public void removeAlarmListener(AlarmListener al);

}
