package unnamed;

import cern.lhcias.csgui.MD2Ssupport.Atom;
import cern.lhcias.csgui.MD2Ssupport.AtomType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.lang.Context;
import symantec.itools.util.Timer;

/**
 * Communication bean (Library Manager)
 */
public class BCommManager extends Label implements Runnable
{
	// Socket addresses
	private String host = "LocalHost";
	private String host1 = "LocalHost";
	private String user = "manager";
	private String password = "";
	private int Port = 700;
	private int timerDelay = 1000;
	/**
	 * This delay is also used in fireStartEvents and before each reconnection attempt.
	 */
	private int delay = 500; // delay before startup in milliseconds
	private int retry = 3;  // number of attempts for connection
	private int timeout = 15000; // time without response in milliseconds

	private String version = "INDIUM Version 2.0";

	private Socket socket;
	private DataInputStream is;
	private DataOutputStream os;

	private boolean isConnected = false;// socket is open
	private Vector v = new Vector();
	private Vector val = new Vector();// list of registered StatusListener
	/**
	 * Maximum number of reply lines that getFolders and getAtoms can hold.
	 */
	private int maxAtomList = 20000;// maximum number of entries in a list
	/**
	 * One timer is shared by every instance. Closing or losing any connection stops it.
	 */
	public static Timer t = new Timer(true);
	public static BCommManager c = null;

	public BCommManager()
	{
		super("Not connected", Label.CENTER);
		setBackground(Color.orange);
		// c always refers to the most recently constructed instance.
		c = this;
	}


	// close the connection when the component is removed
	public synchronized void removeNotify()
	{
		// The socket is closed before the peer is released, so a removed bean leaves no open
		// connection.
		closeConnection();
		super.removeNotify();
	}


	// add supervised entity
	public void addStatusListener(StatusListener l)
	{
		// Vector accepts duplicates, so a listener added twice receives every event twice.
		val.addElement(l);
	}

	// remove supervised entity
	public void removeStatusListener(StatusListener l)
	{
		// Only the first matching registration is removed.
		val.removeElement(l);
	}

	// fire registration event
	public void fireRegisterOKEvent()
	{
		StatusEvent se =
				new StatusEvent(this, StatusEvent.REGISTER_OK);
		// Listeners are called on the caller's thread in registration order.
		for (int i = 0; i < val.size(); i++)
		{
			StatusListener l = (StatusListener) val.elementAt(i);
			l.onStatus(se);
		}

	}

	// fire visibility event
	public void fireVisibleOKEvent()
	{
		StatusEvent se =
				new StatusEvent(this, StatusEvent.VISIBLE_OK);
		for (int i = 0; i < val.size(); i++)
		{
			StatusListener l = (StatusListener) val.elementAt(i);
			l.onStatus(se);
		}
	}

	// fire connection dropped
	public void fireConnectionDROPEvent()
	{
		StatusEvent se =
				new StatusEvent(this, StatusEvent.CONNECTION_DROP);
		for (int i = 0; i < val.size(); i++)
		{
			StatusListener l = (StatusListener) val.elementAt(i);
			l.onStatus(se);
		}
	}

	// display message
	private void display(String s)
	{
		try
		{
			// Outside an applet, the status call throws and only a console note is printed. The
			// message itself always goes to the console.
			if (!Beans.isDesignTime())
				Context.getApplet().showStatus(s);
		}
		catch (Exception ex)
		{
			System.out.println("Applet context not available. please check your applet");
		}
		System.out.println(s);
	}

	// wait for the applet to be active, then fire the start events
	public void fireStartEvents()
	{
		try {
			// Busy-waits, yielding, until the applet is active. If there is no applet context, the
			// exception is logged and the events still fire.
			while(!Context.getApplet().isActive()) {
				System.out.println("Waiting for Applet Ready State...");
				Thread.currentThread().yield();
				}
		}
		catch(Exception e) {
				display("Applet startup Exception....");
				}
		try
		{
			Thread.sleep(delay);
		}
		catch (InterruptedException e)
		{
		}
		// Listeners always receive REGISTER_OK before VISIBLE_OK, both after the startup delay.
		fireRegisterOKEvent();
		fireVisibleOKEvent();
		// The shared timer runs only outside design time.
		if (!Beans.isDesignTime())
			t.start();//start pass-through checks
	}


	// open the connection, then fire the start events
	public void run()
	{
		try
		{
			Thread.sleep(delay);
		}
		catch (InterruptedException e)
		{
		}
		openConnection(host, Port);
		// The start events fire only when this attempt connected. A failed open goes through the
		// retry path, which starts another thread that runs this method again.
		if (isActive() && ! Beans.isDesignTime())
		{
			fireStartEvents();
			display("Applet is now Running...");
		}
	}


	// set primary host adress where the atom server is located
	/**
	 *@param  h   The new host value
	 */
	public void setHost(String h)
	{
		host = h;
	}


	/**
	 *@return   The host value
	 */
	public String getHost()
	{
		return host;
	}

	// set secondary host adress where the atom server is located
	/**
	 *@param  h   The new host1 value
	 */
	public void setHost1(String h)
	{
		host1 = h;
	}


	/**
	 *@return   The host1 value
	 */
	public String getHost1()
	{
		return host1;
	}

	/**
	 *@param  p   The new port value
	 */
	public void setPort(int p)
	{
		Port = p;
	}


	/**
	 *@return   The port value
	 */
	public int getPort()
	{
		return Port;
	}


	/**
	 *@param  u   The new user value
	 */
	public void setUser(String u)
	{
		user = u;
	}


	/**
	 *@return   The user value
	 */
	public String getUser()
	{
		return user;
	}


	/**
	 *@param  p   The new password value
	 */
	public void setPassword(String p)
	{
		password = p;
	}


	/**
	 *@return   The password value
	 */
	public String getPassword()
	{
		return password;
	}


	/**
	 *@param  t1  The new timer value for pass through atoms (milliseconds)
	 */
	public void setTimer(int t1)
	{
		timerDelay = t1;
		try
		{
			// The static timer is shared by all instances. If the change is vetoed, it is ignored,
			// but timerDelay still takes the new value.
			t.setDelay(t1);
		}
		catch (PropertyVetoException e)
		{
		}
	}


	/**
	 *@return   The timer value (milliseconds)
	 */
	public int getTimer()
	{
		return timerDelay;
	}


	/**
	 *@param  d   The new delay value (milliseconds)
	 */
	// set new delay value
	public void setDelay(int d)
	{
		delay = d;
	}


	// get delay value
	/**
	 *@return   The delay value (milliseconds)
	 */
	public int getDelay()
	{
		return delay;
	}


	/**
	 *@param  t   The new timeout value (milliseconds)
	 */
	public void setTimeout(int t)
	{
		timeout = t;
	}


	/**
	 *@return   The timeout value (milliseconds)
	 */
	public int getTimeout()
	{
		return timeout;
	}


	/**
	 *@param  r   The new retry value (number)
	 */
	public void setRetry(int r)
	{
		retry = r;
	}


	/**
	 *@return   The retry value (number)
	 */
	public int getRetry()
	{
		return retry;
	}

	/**
	 *@param  r   Connect (open) or disconnect (close) to the atom server
	 */
	public void setConnected(boolean r)
	{
		// Returns at once. The connection is opened on a new thread after delay milliseconds.
		if (r)
			new Thread(this).start();
		else
			closeConnection();
	}


	/**
	 *@return   Returns true if socket is connected
	 */
	public boolean isConnected()
	{
		return isConnected;
	}


	/**
	 *@param  v1  Set version label
	 */
	public void setVersion(String v1)
	{
		version = v1;
	}


	/**
	 *@return   The version label
	 */
	public String getVersion()
	{
		return version;
	}

	// override for bean to be viewable
	/**
	 *@return    The Preferred size of the component
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(160, 40);
	}


	/**
	 *@param  host  Open socket connection to atom server located at host
	 *@param  port  Open socket connection to atom server located at port
	 */
	public synchronized void openConnection(String host, int port)
	{
		this.host = host;
		Port = port;

		try
		{
		socket = new Socket(host, port);
		// Every read on this socket blocks for at most timeout milliseconds (15000 by default). A
		// timed-out read throws an IOException, which drops the connection through
		// reportIOException. Changing timeout affects only the next open.
		socket.setSoTimeout(timeout);
		System.out.println("open connection :"+socket);
		is =
				new DataInputStream(new BufferedInputStream(socket.
				getInputStream()));
		os =
				new DataOutputStream(new BufferedOutputStream(socket.
				getOutputStream()));
		// isConnected becomes true only after both streams exist, so closeConnection never closes
		// a stream that was not built.
		isConnected = true;
		setText("Connected to " + host);
		setBackground(Color.green);
		}
		catch (IOException e)
		{
		setBackground(Color.orange);
		System.out.println("Cannot connect to " + host);
		isConnected = false;
		setText(e.getMessage());
		setVisible(true);
		// retry is shared with reportIOException, and each failure in either place uses up one
		// attempt. With the default of 3, at most three reconnections follow until setRetry sets a
		// new count.
		if (retry-- > 0)
		{
		display("Attempting reconnection to " + host1);
		try
		{   Thread.sleep(delay);// pause a little bit
		}
		catch (InterruptedException ee)
		{
		}
		// Later attempts go to host1, and host keeps that value afterwards, so later reconnects
		// also target the secondary host.
		this.host = host1;
		// This starts a new thread running run(), which calls openConnection again. That method is
		// synchronized, so the new thread waits until the current call returns and releases the
		// lock.
		setConnected(true);
		}
		}

		}


	// close the socket connection
	public synchronized void closeConnection()
	{
		// Closing while not connected does nothing. Because of this guard, a second close fires no
		// second drop event.
		if (isConnected)
		{
		try
		{
		setBackground(Color.orange);
		// stop the pass through atoms
		t.stop();
		// fire a close event to supervised entities    
		fireConnectionDROPEvent();
		is.close();
		os.close();
		socket.close();
		isConnected = false;
		setText("Disconnected from " + host);
		}
		catch (IOException e)
		{
		reportIOException(e);
		}
		}
	}


	/**
	 *@return    Returns true if connection is alive and well
	 */
	public boolean isActive()
	{
		return isConnected;
	}

	// Show the IO exception, then retry the connection on the secondary host
	/**
	 *@param  e   The IOException catched
	 */
	private void reportIOException(IOException e)
	{
		setVisible(true);
		setBackground(Color.orange);
		t.stop();
		try
		{   socket.close();// a reconnection opens a new one
		}
		catch (IOException ce)
		{
		}
		isConnected = false;
		System.out.println(e.getMessage());
		setText(e.getMessage());
		// First fire event to supervised entities    
		fireConnectionDROPEvent();
		if (retry-- > 0)
		{
		display("Attempting reconnection to " + host1);
		try
		{   Thread.sleep(delay);// pause a little bit
		}
		catch (InterruptedException ee)
		{
		}
		host = host1;
		setConnected(true);
		}
	}

	// logon to the atom server
	/**
	 *@param  username  The username
	 *@param  password  The password
	 *@return           Returns true if the logon is successful.
	 */
	public synchronized boolean logon(String username, String password)
	{
		user = username;
		this.password = password;
		try
		{
			// The logon request is code 80, then the user line, then the password line, then an
			// int 0. The reply is one int.
			os.writeInt(80);
			os.writeBytes(username + '\n');
			os.writeBytes(password + '\n');
			os.writeInt(0);
			os.flush();
			// Any nonzero reply counts as success. isFolderIn, isAtomIn and isAtomInto accept only
			// exactly 1.
			return (is.readInt() == 0 ? false : true);
		}
		catch (IOException e)
		{
			reportIOException(e);
			return false;
		}
	}

	// Does nothing
	/**
	 *@param  sname  The name of parameter
	 *@return        always 0
	 */
	public synchronized int addAtomToPS(String sname)
	{
		return 0;
	}


	/**
	 *@param  a  The Atom to be added to startup parameters
	 *@return    always 0
	 */
	public synchronized int addAtomToPS(Atom a)
	{
		return 0;
	}

	// Does nothing
	public synchronized void registerPS()
	{
	}


	// add atom to application space in the atom server
	public synchronized void addAtom(Atom a)
	{
		try
		{   // parameter 30 (Add atom)
			os.writeInt(30);
			// Each request is a 4-byte big-endian code followed by its fields in a fixed order.
			// writeBytes sends only the low 8 bits of each char, and '\n' ends every string, so a
			// name containing '\n' would split on the wire.
			os.writeBytes(a.name + '\n');
			os.writeInt(a.type);
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}

	// remove atom from application space in the atom server
	public synchronized void removeAtom(Atom a)
	{
		try
		{   // parameter 31 (Remove atom)
			os.writeInt(31);
			os.writeBytes(a.name + '\n');
			os.writeInt(a.type);
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}

	// add atom to a folder in the atom server
	public synchronized void addAtomInto(Atom a, String f)
	{
		try
		{   // parameter 49 (Add atom INTO folder, get the folder name on first line
			// Unlike addAtom, the folder name comes first, then the type, then the atom name. The
			// server reads the fields in this order.
			os.writeInt(49);
			os.writeBytes(f + '\n');
			os.writeInt(a.type);
			os.writeBytes(a.name + '\n');
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}

	// remove atom from a folder in the atom server
	public synchronized void removeAtomFrom(Atom a, String f)
	{
		try
		{   // parameter 54 (Remove atom FROM folder), get the folder name on first line
			// This request carries no type, only the folder and the atom name.
			os.writeInt(54);
			os.writeBytes(f + '\n');
			os.writeBytes(a.name + '\n');
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}

	// add a folder to the atom server
	public synchronized void addFolder(String a)
	{
		try
		{   // parameter 41 (Add folder in appliction space)
			os.writeInt(41);
			os.writeBytes(a + '\n');
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}

	// remove a folder from the atom server
	public synchronized void removeFolder(String a)
	{
		try
		{   // parameter 42 (Removes folder from appliction space)
			os.writeInt(42);
			os.writeBytes(a + '\n');
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}

	// register folder on atom server (subscribe to a shared map)
	public synchronized void registerFolder(String a)
	{
		try
		{   // parameter 51 (Register folder)
			os.writeInt(51);
			os.writeBytes(a + '\n');
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}

	// unregister folder on atom server (subscribe to a shared map)
	public synchronized void unregisterFolder(String a)
	{
		try
		{   // parameter 53 (Unregister folder)
			os.writeInt(53);
			os.writeBytes(a + '\n');
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}


	// register all folders on atom server (subscribe to a shared map)
	public synchronized void registerAll()
	{
		try
		{   // parameter 52 (Register all)
			os.writeInt(52);
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}


	//  Check if atom folder is in the application space
	public synchronized boolean isFolderIn(String a)
	{
		try
		{
			// Get information about folder
			os.writeInt(48);
			os.writeBytes(a + '\n');
			os.flush();
			// Read reply
			return  (is.readInt() == 1);
		}
		catch (IOException e)
		{
			reportIOException(e);
			return false;
		}
	}

	// get folders currently on AS
	public synchronized String[] getFolders()
	{
		try
		{
			os.writeInt(90);

			os.flush();
			// maxAtomList is the size of the buffer that holds the reply lines before they are
			// copied.
			String[] v = new String[maxAtomList];// max folders 
			String s = is.readLine();
			int i = 0;
			// The list ends at an empty line or at end of stream. The names are then copied into
			// an array of exact length, so three folders give a length-3 array.
			while (s != null && s.length() > 0)
			{
				v[i++] = new String(s);
				s = is.readLine();
			}
			String[] v2 = new String[i];
			System.arraycopy(v, 0, v2, 0, i);
			return v2;
		}
		catch (IOException e)
		{
			reportIOException(e);
			return new String[0];
		}
	}


	//  Get the type of the named atom from the atom server (XUNKNOWN on error)
	public synchronized int getAtomType(String a)
	{
		try
		{
			os.writeInt(32);
			os.writeBytes(a + '\n');
			os.flush();
			// XUNKNOWN is returned only on an IOException. Otherwise the server's int is returned
			// as it stands.
			return is.readInt();
		}
		catch (IOException e)
		{
			reportIOException(e);
			return AtomType.XUNKNOWN;
		}
	}


	//  Get the type of the atom from the atom server and store it in the atom (XUNKNOWN on error)
	public synchronized int getAtomType(Atom a)
	{
		try
		{
			os.writeInt(32);
			os.writeBytes(a.name + '\n');
			os.flush();
			// The type is stored in the atom so that read and write can pick the right request
			// code.
			a.type = is.readInt();
			return a.type;
		}
		catch (IOException e)
		{
			reportIOException(e);
			return AtomType.XUNKNOWN;
		}
	}


	//  Check if atom is in the library manager (return true if atom is in)
	public synchronized boolean isAtomIn(Atom a)
	{
		try
		{
		os.writeInt(33);
		os.writeBytes(a.name + '\n');
		os.flush();
		return  (is.readInt() == 1);
		}
		catch (IOException e)
		{
		reportIOException(e);
		return false;
		}
	}

	// Check if atom is in the folder (return true if atom is in)
	public synchronized boolean isAtomInto(Atom a, String f)
	{
		try
		{
			os.writeInt(60);
			os.writeBytes(f + '\n');
			os.writeBytes(a.name + '\n');
			os.flush();
			return is.readInt() == 1 ;
		}
		catch (IOException e)
		{
			reportIOException(e);
			return false;
		}
	}


	//  Get the atoms of a folder (the first two reply lines are skipped)
	public synchronized String[] getAtoms(String f)
	{
		try
		{
		os.writeInt(100);
		os.writeBytes(f + '\n');
		os.flush();
		String[] v = new String[maxAtomList];
		String s = is.readLine();
		int i = 0;
		while (s != null && s.length() > 0)
		{
		v[i++] = new String(s);
		s = is.readLine();
		}
		// The reply starts with two lines that are not atom names, so they are skipped. For
		// example, five lines before the empty line give an array of three names.
		String[] v2 = new String[i - 2];
		System.arraycopy(v, 2, v2, 0, i - 2);
		return v2;
		}
		catch (IOException e)
		{
		reportIOException(e);
		return new String[0];
		}
	}

	// Loads the necessary statistics.
	/**
	 *@param  lid  The load id
	 *@return      statistical value
	 */
	public synchronized int getStatistics(int lid)
	{
		try
		{
			os.writeInt(34);
			os.writeInt(lid);
			os.flush();
			// On error 0 is returned, which cannot be told apart from a real value of 0.
			return is.readInt();
		}
		catch (IOException e)
		{
			reportIOException(e);
			return 0;
		}
	}



	// Loads the necessary statistics.
	/**
	 *@param  lid  The maximum load id
	 *@return      maximum value
	 */
	public synchronized int getMaxStatistics(int lid)
	{
		try
		{
			os.writeInt(35);
			os.writeInt(lid);
			os.flush();
			return is.readInt();
		}
		catch (IOException e) {
			reportIOException(e);
			return 0;
		}
	}




	// Get the application folder name from the atom server
	/**
	 *@return      the application folder name, null on error
	 */
	public synchronized String getApplicationFolder()
	{
		try
		{
			os.writeInt(40);
			os.flush();
			// null is returned both on an IOException and at end of stream.
			return  is.readLine();
		}
		catch (IOException e)
		{
			reportIOException(e);
			return null;
		}
	}


	/**
	 *@param  abn  The atom boolean name
	 *@return      The Atom value
	 */
	public synchronized boolean readBoolean(String abn)
	{
		try
		{
			os.writeInt(1);
			os.writeBytes(abn + '\n');
			os.flush();
			// The boolean reply is a single byte, not an int.
			return (is.readByte() == 1);
		}
		catch (IOException e)
		{
			reportIOException(e);
			return false;
		}

	}

	/**
	 *@param  ain  The atom integer name
	 *@return      The Atom value
	 */
	// read integer value from the atom server
	public synchronized short readInteger(String ain)
	{
		try
		{
			os.writeInt(2);
			os.writeBytes(ain + '\n');
			os.flush();
			// The server sends 4 bytes, and the cast keeps only the low 16 bits. For example,
			// 70000 becomes 4464.
			return  (short) is.readInt();
		}
		catch (IOException e)
		{
			reportIOException(e);
			return 0;
		}
	}


	/**
	 *@param  aln  The atom long name
	 *@return      The Atom value
	 */
	// read long value from the atom server
	public synchronized int readLong(String aln)
	{
		try
		{
			os.writeInt(3);
			os.writeBytes(aln + '\n');
			os.flush();
			// "Long" atoms travel as 32-bit ints in both directions.
			return is.readInt();
		}
		catch (IOException e)
		{
			reportIOException(e);
			return 0;
		}
	}



	/**
	 *@param  afn  The atom float name
	 *@return      The Atom value
	 */
	// read float value from the atom server
	public synchronized float readFloat(String afn)
	{
		try
		{
			// Float reads use code 6 and double reads use code 4. The write codes follow the same
			// pattern: 16 for float and 14 for double.
			os.writeInt(6);
			os.writeBytes(afn + '\n');
			os.flush();
			return  is.readFloat();
		}
		catch (IOException e)
		{
			reportIOException(e);
			return 0;
		}
	}

	/**
	 *@param  adn  The atom double name
	 *@return      The Atom value
	 */
	// read double value from the atom server
	public synchronized double readDouble(String adn)
	{
		try
		{
			os.writeInt(4);
			os.writeBytes(adn + '\n');
			os.flush();
			return  is.readDouble();
		}
		catch (IOException e)
		{
			reportIOException(e);
			return 0;
		}
	}


	/**
	 *@param  asn  The atom string name
	 *@return      The Atom value
	 */
	public synchronized String readString(String asn)
	{
		try
		{
			os.writeInt(5);
			os.writeBytes(asn + '\n');
			os.flush();
			Thread.currentThread().yield();
			// readLine returns null at end of stream.
			return  is.readLine();
		}
		catch (IOException e)
		{
			reportIOException(e);
			return null;
		}
	}


	/**
	 *@param  abn  The atom boolean name
	 *@param  b    The boolean atom to be sent to atom server
	 */
	public synchronized void writeBoolean(String abn, boolean b)
	{
		try
		{
			os.writeInt(11);
			os.writeBytes(abn + '\n');
			os.writeByte(b ? 1 : 0);
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}


	/**
	 *@param  ain  The Atom integer name
	 *@param  x    The integer atom to be sent to atom server
	 */
	public synchronized void writeInteger(String ain, short x)
	{
		try
		{
			os.writeInt(12);
			os.writeBytes(ain + '\n');
			// The short is sign-extended to a 4-byte int, so -1 is sent as four 0xFF bytes.
			os.writeInt(x);
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}


	/**
	 *@param  aln  The Atom name
	 *@param  a    The long atom to be sent to atom server
	 */
	public synchronized void writeLong(String aln, int a)
	{
		try
		{
			os.writeInt(13);
			os.writeBytes(aln + '\n');
			os.writeInt(a);
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}

	/**
	 *@param  afn  The Atom name
	 *@param  a    The float atom to be sent to atom server
	 */
	// write float value to the atom server
	public synchronized void writeFloat(String afn, float a)
	{
		try
		{
			os.writeInt(16);
			os.writeBytes(afn + '\n');
			os.writeFloat(a);
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}


	/**
	 *@param  adn  The Atom name
	 *@param  a    The double atom to be sent to atom server
	 */
	// write double value to the atom server
	public synchronized void writeDouble(String adn, double a)
	{
		try
		{
			os.writeInt(14);
			os.writeBytes(adn + '\n');
			os.writeDouble(a);
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}

	/**
	 *@param  asn  The Atom name
	 *@param  a    The string atom to be sent to atom server
	 */
	// write string value to the atom server
	public synchronized void writeString(String asn, String a)
	{
		try
		{
			os.writeInt(15);
			os.writeBytes(asn + '\n');
			// The value ends at '\n', so a value containing a newline reaches the server cut
			// short.
			os.writeBytes(a + '\n');
			os.flush();
		}
		catch (IOException e)
		{
			reportIOException(e);
		}

	} // writeString

	/**
	 *@param  a    Read from server the atom a
	 */
	// read atom value
	public synchronized void read(Atom a)
	{
		try
		{
			// Dispatch depends on a.type. An atom of any other type sends nothing and keeps its
			// old values.
			switch (a.type)
			{
				case AtomType.XBOOLEAN:
					os.writeInt(1);
					os.writeBytes(a.name + '\n');
					os.flush();
					a.booleanValue = (is.readByte() == 1);
					break;
				case AtomType.XINTEGER:
					os.writeInt(2);
					os.writeBytes(a.name + '\n');
					os.flush();
					a.integerValue = (short) is.readInt();
					break;
				case AtomType.XLONG:
					os.writeInt(3);
					os.writeBytes(a.name + '\n');
					os.flush();
					a.longValue = is.readInt();
					break;
				case AtomType.XFLOAT:
					os.writeInt(6);
					os.writeBytes(a.name + '\n');
					os.flush();
					a.floatValue = is.readFloat();
					break;
				case AtomType.XDOUBLE:
					os.writeInt(4);
					os.writeBytes(a.name + '\n');
					os.flush();
					a.doubleValue = is.readDouble();
					break;
				case AtomType.XSTRING:
					os.writeInt(5);
					os.writeBytes(a.name + '\n');
					os.flush();
					Thread.currentThread().yield();
					a.stringValue = is.readLine();
					break;
				default:
					break;
			}
		}
		catch (IOException e)
		{
			reportIOException(e);
		}

	}

	/**
	 *@param  a    Write to server the atom a
	 */
	// write atom value
	public synchronized void write(Atom a)
	{
		try
		{
			switch (a.type)
			{
				case AtomType.XBOOLEAN:
					os.writeInt(11);
					os.writeBytes(a.name + '\n');
					os.writeByte(a.booleanValue ? 1 : 0);
					os.flush();
					break;
				case AtomType.XINTEGER:
					os.writeInt(12);
					os.writeBytes(a.name + '\n');
					os.writeInt(a.integerValue);
					os.flush();
					break;
				case AtomType.XLONG:
					os.writeInt(13);
					os.writeBytes(a.name + '\n');
					os.writeInt(a.longValue);
					os.flush();
					break;
				case AtomType.XFLOAT:
					os.writeInt(16);
					os.writeBytes(a.name + '\n');
					os.writeFloat(a.floatValue);
					os.flush();
					break;
				case AtomType.XDOUBLE:
					os.writeInt(14);
					os.writeBytes(a.name + '\n');
					os.writeDouble(a.doubleValue);
					os.flush();
					break;
				case AtomType.XSTRING:
					os.writeInt(15);
					os.writeBytes(a.name + '\n');
					os.writeBytes(a.stringValue + '\n');
					os.flush();
					break;
				default:
					break;
			}
		}
		catch (IOException e)
		{
			reportIOException(e);
		}
	}


	/**
	 *@param  mv  A vector of atoms to be read and updated
	 */
	public synchronized void readVector(Vector mv)
	{
		// Every element must be an Atom. Each atom has its own try, so after an IOException the
		// loop goes on with the remaining atoms.
		Atom a = new Atom();
		Enumeration en = mv.elements();
		while (en.hasMoreElements())
		{
			a = (Atom) en.nextElement();
			try
			{
				switch (a.type)
				{
					case AtomType.XBOOLEAN:
						os.writeInt(1);
						os.writeBytes(a.name + '\n');
						os.flush();
						a.booleanValue = (is.readByte() == 1);
						break;
					case AtomType.XINTEGER:
						os.writeInt(2);
						os.writeBytes(a.name + '\n');
						os.flush();
						a.integerValue = (short) is.readInt();
						break;
					case AtomType.XLONG:
						os.writeInt(3);
						os.writeBytes(a.name + '\n');
						os.flush();
						a.longValue = is.readInt();
						break;
					case AtomType.XFLOAT:
						os.writeInt(6);
						os.writeBytes(a.name + '\n');
						os.flush();
						a.floatValue = is.readFloat();
						break;
					case AtomType.XDOUBLE:
						os.writeInt(4);
						os.writeBytes(a.name + '\n');
						os.flush();
						a.doubleValue = is.readDouble();
						break;
					case AtomType.XSTRING:
						os.writeInt(5);
						os.writeBytes(a.name + '\n');
						os.flush();
						Thread.currentThread().yield();
						a.stringValue = is.readLine();
						break;
					default:
						break;
				}
			}

			catch (IOException e)
			{
				reportIOException(e);
			}
		}
	}

	/**
	 *@param  mv  Write to server a vector of atoms
	 */
	public synchronized void writeVector(Vector mv)
	{
		// Every element must be an Atom. Each atom has its own try, so after an IOException the
		// loop goes on with the remaining atoms.
		Atom a = new Atom();
		Enumeration en = mv.elements();
		while (en.hasMoreElements())
		{
			a = (Atom) en.nextElement();
			try
			{
				switch (a.type)
				{
					case AtomType.XBOOLEAN:
						os.writeInt(11);
						os.writeBytes(a.name + '\n');
						os.writeByte(a.booleanValue ? 1 : 0);
						os.flush();
						break;
					case AtomType.XINTEGER:
						os.writeInt(12);
						os.writeBytes(a.name + '\n');
						os.writeInt(a.integerValue);
						os.flush();
						break;
					case AtomType.XLONG:
						os.writeInt(13);
						os.writeBytes(a.name + '\n');
						os.writeInt(a.longValue);
						os.flush();
						break;
					case AtomType.XFLOAT:
						os.writeInt(16);
						os.writeBytes(a.name + '\n');
						os.writeFloat(a.floatValue);
						os.flush();
						break;
					case AtomType.XDOUBLE:
						os.writeInt(14);
						os.writeBytes(a.name + '\n');
						os.writeDouble(a.doubleValue);
						os.flush();
						break;
					case AtomType.XSTRING:
						os.writeInt(15);
						os.writeBytes(a.name + '\n');
						os.writeBytes(a.stringValue + '\n');
						os.flush();
						break;
					default:
						break;
				}
			}
			catch (IOException e)
			{
				reportIOException(e);
			}
		}
	}
}// BCommManager
