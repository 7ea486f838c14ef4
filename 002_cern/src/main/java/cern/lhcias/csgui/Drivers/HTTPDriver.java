package cern.lhcias.csgui.Drivers;

import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.DataServer;
import cern.lhcias.csgui.interfaces.TagArrays;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import symantec.itools.net.RelativeURL;

/**
 * This class implements the HTTP driver to read/write variables in a remote HTTP 
 * server, which must support special GET methods.
 */
public class HTTPDriver implements Runnable, DataServer {
	static String driverType = "HTTP";
	private String type = "";
	private Thread dataThread;
	private Thread writeThread;
	private long sleepTime = -1;
	private boolean mask = false;
	private boolean active = false;
	private TagArrays tagArrays;
	private String get_data_URL_string;
	private String write_data_URL_string;

	private int fetch_id;

	private String processName = "";
	private boolean tagsSubscription = true;

	private boolean writeIsRunning = false;
	private String writeVariable;
	private String writeValue;

	// for concurrency between reads and writes
	private boolean writeIsRunningM = false;
	private String writeVariableM;
	private String writeValueM;
	private Vector writeNameVector;
	private Vector writeValueVector;
	private boolean readIsRunning = false;

	// for write method
	Vector wNameVector = new Vector();
	Vector wValueVector = new Vector();
	boolean forWrite = false;

	// for removing spaces
	Vector removeSpaces;
	Vector putSpaces;

	public HTTPDriver() {
		removeSpaces = new Vector();
		removeSpaces.addElement(" ");
		removeSpaces.addElement("__");
		removeSpaces.addElement("'");
		removeSpaces.addElement("__");

		putSpaces = new Vector();
		putSpaces.addElement("__");
		putSpaces.addElement(" ");
	}

	// This driver does not support variable's alarms
	public void addAlarmListener(AlarmListener l) {
	}

	public void removeAlarmListener(AlarmListener l) {
	}

	/**
	 * Set the HTTP URL to be used for get_data requests.
	 */
	// Server parameters
	public void setReadHost(String h) {
		this.get_data_URL_string = h;
	}

	public String getReadHost() {
		return this.get_data_URL_string;
	}

	public void setReadPort(int p) {
	}

	public int getReadPort() {
		return -1;
	}

	public void setWriteHost(String h) {
		this.write_data_URL_string = h;
	}

	public String getWriteHost() {
		return this.write_data_URL_string;
	}

	public void setWritePort(int p) {
	}

	public int getWritePort() {
		return -1;
	}

	/** Don't have to do anything. Always connect */
	public void closeConnection() {
	}

	// These methods only referes to the driver, not to its possible servers
	// Driver Parameters
	public void setTagArrays(TagArrays tagArays) {
		this.tagArrays = tagArays;
	}

	/**
	 * Set the sleep time between get_data calls. This is the <b>pooling interval</b> of this driver (in milliseconds)
	 * 
	 * @param t
	 *            long value of milliseconds
	 */
	public void setPoolingInterval(long t) {
		this.sleepTime = t;
	}

	public long getPoolingInterval() {
		return sleepTime;
	}

	public void setParameter(String key, String value) {
	}; // no parameters

	public String getParameter(String key) {
		return "";
	}; // no parameters

	// class specific
	/**
	 * Sets the type
	 * 
	 * @param t
	 *            the type. Not used at the moment.
	 */
	public void setType(String t) {
		this.type = t;
	}

	/**
	 * Returns the type
	 * 
	 * @return String the type.
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * If mask is true, enabling the driver does nothing and reads and writes are skipped.
	 */
	public void setMask(boolean m) {
		this.mask = m;
	}

	public boolean getMask() {
		return this.mask;
	}

	/*
	 * Not used in this driver
	 */
	public void setUser(String u) {
	}

	public void setPassword(String p) {
	}

	public String getUser() {
		return "";
	}

	public String getPassword() {
		return "";
	}

	public void setTagsSubscription(boolean s) {
		this.tagsSubscription = s;
	}

	public boolean getTagsSubscription() {
		return tagsSubscription;
	}

	public void setProcessName(String s) {
		this.processName = s;
	}

	public String getProcessName() {
		return this.processName;
	}

	/**
	 * Utility method that retuns if the driver supports the protocol passed
	 */
	public boolean doYouImplement(String p) {
		if (p.equalsIgnoreCase(driverType))
			return true;
		else
			return false;
	} // identifies the class

	public Vector getPossibleProtocols() {
		Vector v = new Vector();
		v.addElement(driverType);
		return v;
	} // identifies the class

	public String getDriverProtocol() {
		return driverType;
	}

	/**
	 * Parses a ';'-separated configuration string.
	 */
	public void setConfig(String configuration) {
		// Fields, in order: process name; a skipped field; type; read URL; read port; write URL;
		// write port; polling interval; tags subscription; then key;value pairs. Any missing ';'
		// or number that fails to parse ends parsing at that point. Fields set before the failure
		// keep their new values.
		String s = configuration.trim();
		try {
			setProcessName(s.substring(0, s.indexOf(';')));
			s = s.substring(s.indexOf(';') + 1);
			s = s.substring(s.indexOf(';') + 1);
			setType(s.substring(0, s.indexOf(';')));
			s = s.substring(s.indexOf(';') + 1);
			setReadHost(s.substring(0, s.indexOf(';')));
			s = s.substring(s.indexOf(';') + 1);
			setReadPort(new Integer(s.substring(0, s.indexOf(';'))).intValue());
			s = s.substring(s.indexOf(';') + 1);
			setWriteHost(s.substring(0, s.indexOf(';')));
			s = s.substring(s.indexOf(';') + 1);
			setWritePort(new Integer(s.substring(0, s.indexOf(';'))).intValue());
			s = s.substring(s.indexOf(';') + 1);
			// Parsed as a Double and then truncated, so "1000.9" gives 1000 ms.
			setPoolingInterval(new Double(s.substring(0, s.indexOf(';'))).longValue());
			s = s.substring(s.indexOf(';') + 1);
			setTagsSubscription(new Boolean(s.substring(0, s.indexOf(';'))).booleanValue());
			s = s.substring(s.indexOf(';') + 1);
			Vector v = MyUtils.getPropertiesinConfig(s, ';');
			// Pairs are taken two at a time. A trailing key with no value is ignored.
			for (int i = 0; i < v.size() - 1; i += 2)
				setParameter((String) v.elementAt(i), (String) v.elementAt(i + 1));

		} catch (Exception e) {
			return;
		}
	}

	public String toString() {
		return processName + ";" + getDriverProtocol() + ";" + getType() + ";" + getReadHost() + ";" + getReadPort() + ";" + getWriteHost() + ";" + getWritePort() + ";"
				+ getPoolingInterval() + ";" + getTagsSubscription() + ";";
	}

	public boolean isActive() {
		return active;
	}

	/** Inactivates the driver */
	public void disable() {
		if (this.active) {
			this.active = false;
			// The poller finishes the request it is in and ends at its next sleep. The write
			// thread is not stopped, and writeT drops any queued items once active is false.
			dataThread.interrupt();
		}
	}

	/**
	 * Activates the driver. If mask, then it does nothing.
	 */
	public void enable() {
		if ((mask) || (active)) {
			return;
		}

		// Each enable starts a new polling thread. The active flag stops a second one from
		// starting while the first is running.
		dataThread = new Thread(this);
		dataThread.start();
		active = true;
	} // enables the driver

	// implements the runnable method
	public void run() {

		// the write thread only drains the pending writes
		if (forWrite) {
			forWrite = false;
			runWrite();
			return;
		}

		// Polls until the thread is stopped or interrupted during sleep. No request is made when
		// no remote tags are registered, but the sleep still runs.
		while (true) {
			if ((tagArrays.getNumberOfRemoteTags(this) > 0) && (!mask)) {
				get_from_server_HTML();
			}
			try {
				// sleepTime defaults to -1. Thread.sleep throws on a negative value, so the poller
				// exits after its first pass unless a polling interval has been set.
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				return;
			}
		}
	}

	public synchronized void write(String variable, String value) {
		// Queue the write and start a writer thread if none is running
		if ((!mask) && (active)) {

			wNameVector.addElement(variable);
			wValueVector.addElement(value);

			// At most one writer thread runs at a time. A new one starts only when none exists or
			// the last one has finished draining the queue.
			if (writeThread == null) {
				forWrite = true;
				writeThread = new Thread(this);
				writeThread.start();
			} else {
				if (!writeThread.isAlive()) {
					forWrite = true;
					writeThread = new Thread(this);
					writeThread.start();
				}
			}
		}
	}

	private void runWrite() {
		// Each entry is removed only after writeT returns, and names and values are removed
		// together, so the two vectors stay aligned index for index. The queue is found empty
		// and the writer released in one step with write(), so a write queued meanwhile starts
		// a new writer.
		while (true) {
			synchronized (this) {
				if (wNameVector.size() == 0) {
					writeThread = null;
					return;
				}
			}
			writeT((String) wNameVector.elementAt(0), (String) wValueVector.elementAt(0));
			wNameVector.removeElementAt(0);
			wValueVector.removeElementAt(0);
		}
	}

	private void writeT(String variable, String value) {
		if ((mask) || (!active))
			return;
		if (write_data_URL_string == null)
			return;

		writeIsRunning = true;
		writeVariable = variable;
		writeValue = value;

		// remember writes made while a read is in progress
		if (readIsRunning) {
			if (writeNameVector != null)
				writeNameVector.addElement(variable);
			if (writeValueVector != null)
				writeValueVector.addElement(value);
		}

		// Send the update
		String write_data_URL_string_full = write_data_URL_string + "?" + variable + "=" + MyUtils.substitutes(value, removeSpaces);

		URL getURL;
		try {
			getURL = RelativeURL.getURL(write_data_URL_string_full);
		} catch (MalformedURLException e) {
			writeIsRunning = false;
			return;
		}

		// Attempt to open
		InputStream in;
		try {
			in = getURL.openStream();
			in.close();
		} catch (IOException e) {
			writeIsRunning = false;
			return;
		}
		writeIsRunning = false;
	} // writes to the driver

	public String read(String variable) {
		String result = null;
		boolean nextIsName = true;
		String name = "";
		boolean readNameText = true;

		if (mask)
			return "";

		String get_data_URL_string_localized;

		// Optionally send ?tags=XXX&id=N. Else send ?id=N
		if (tagsSubscription) {
			// The variable name goes into the query unencoded.
			get_data_URL_string_localized = get_data_URL_string + "?tags=";
			get_data_URL_string_localized = get_data_URL_string_localized + variable;
			get_data_URL_string_localized = get_data_URL_string_localized + "&id=" + fetch_id;
			// fetch_id changes on every request, so each URL is unique and no cached response is
			// reused.
			fetch_id++;
		} else {
			get_data_URL_string_localized = get_data_URL_string;
			get_data_URL_string_localized = get_data_URL_string_localized + "?id=" + fetch_id;
			fetch_id++;
		}

		URL getURL;
		try {
			getURL = RelativeURL.getURL(get_data_URL_string_localized);
		} catch (MalformedURLException e) {
			// Returns null when the URL is bad, the stream fails, or the variable is not in the
			// response. Returns an empty string only when masked.
			return result;
		}

		// Attempt to open
		InputStream in = null;
		try {
			in = getURL.openStream();
			StreamTokenizer tk = new StreamTokenizer(in);
			tk.wordChars('_', '_');
			tk.wordChars('$', '$');
			// The range '[' to ']' also includes the backslash, '^' and '_' as word characters, so
			// indexed names like A[3] stay one token.
			tk.wordChars('[', ']');
			tk.eolIsSignificant(false);
			// '=', tab and ',' are quote characters, so the text after a name up to the next same
			// delimiter comes back as one quoted token in sval. For example "T1=12.5=" gives name
			// T1 and value 12.5.
			tk.quoteChar('=');
			tk.quoteChar('\t');
			tk.quoteChar(',');

			while (readNameText) {

				int value = tk.nextToken();
				if (value == StreamTokenizer.TT_EOF) { // end of file?
					readNameText = false;
					continue;
				}

				// Never true, because eolIsSignificant(false) stops the tokenizer from returning
				// TT_EOL. Names and values pair only by strict alternation.
				if (value == StreamTokenizer.TT_EOL) { // carriage return?
					nextIsName = true;
					continue;
				}

				if (nextIsName) {
					name = "";
					if (value == StreamTokenizer.TT_WORD) {
						name = tk.sval;
					}
					if (value == StreamTokenizer.TT_NUMBER) {
						// A name that starts with a digit is parsed as a number. It is rebuilt
						// from its integer part, so "12" becomes "12" but "1.5" becomes "1".
						name = String.valueOf(new Double(tk.nval).intValue());
					}

					nextIsName = false;
					continue;
				}

				nextIsName = true;
				// name is what we want!

				if ((tk.sval != null) && (tk.sval.length() > 0)) {
					if (name.equals(variable)) {
						result = MyUtils.substitutes(tk.sval, putSpaces);
						readNameText = false;
					}
				}
			}
			in.close();
		} catch (IOException e) {
			try { if (in != null) in.close(); } catch (IOException e2) { }
			return result;
		}
		return result;
	} // reads from the driver

	public boolean read(Vector variables) {
		if (mask)
			return true;

		boolean nextIsName = true;
		String name = "";
		boolean readNameText = true;

		String get_data_URL_string_localized = "";
		// Optionally send ?tags=X,Y,Z&id=N. Else send ?id=N
		int vSize = variables.size();
		if (tagsSubscription) {
			get_data_URL_string_localized = get_data_URL_string + "?tags=";
			for (int i = 0; i < vSize; i++) {
				get_data_URL_string_localized = get_data_URL_string_localized + variables.elementAt(i);
				if (i < vSize - 1)
					get_data_URL_string_localized = get_data_URL_string_localized + ",";
			}
			get_data_URL_string_localized = get_data_URL_string_localized + "&id=" + fetch_id;
			fetch_id++;
		} else {
			get_data_URL_string_localized = get_data_URL_string;
			get_data_URL_string_localized = get_data_URL_string_localized + "?id=" + fetch_id;
			fetch_id++;
		}

		URL getURL;
		try {
			getURL = RelativeURL.getURL(get_data_URL_string_localized);
		} catch (MalformedURLException e) {
			tagArrays.onRefreshError("Bad getdata URL");
			return false;
		}

		// Data is refreshed only when tagArrays allows it. A refusal returns false without
		// reporting an error.
		if (!tagArrays.beforeRefreshData())
			return false;

		// Attempt to open
		InputStream in = null;
		try {
			in = getURL.openStream();
			StreamTokenizer tk = new StreamTokenizer(in);
			tk.wordChars('_', '_');
			tk.wordChars('$', '$');
			tk.wordChars('[', ']');
			tk.eolIsSignificant(false);
			tk.quoteChar('=');
			tk.quoteChar('\t');
			tk.quoteChar(',');

			while (readNameText) {

				int value = tk.nextToken();

				if (value == StreamTokenizer.TT_EOF) { // end of file?
					readNameText = false;
					continue;
				}

				if (value == StreamTokenizer.TT_EOL) { // carriage return?
					nextIsName = true;
					continue;
				}

				if (nextIsName) {
					name = "";
					if (value == StreamTokenizer.TT_WORD) {
						name = tk.sval;
					}
					if (value == StreamTokenizer.TT_NUMBER) {
						name = String.valueOf(new Double(tk.nval).intValue());
					}

					nextIsName = false;
					continue;
				}

				nextIsName = true;

				if ((tk.sval != null) && (tk.sval.length() > 0)) {
					// get substitutions
					tagArrays.updateValue(name, MyUtils.substitutes(tk.sval, putSpaces));
				}
			}

			in.close();

		} catch (IOException e) {
			try { if (in != null) in.close(); } catch (IOException e2) { }
			tagArrays.onRefreshError("IO Exception");
			return false;
		}
		// Runs only when the whole response was parsed without an IOException. Every failure path
		// reports through onRefreshError.
		tagArrays.afterRefreshData();
		return true;
	} // reads all variable from the driver

	private boolean get_from_server_HTML() // returns if successful
	{
		boolean nextIsName = true;
		String name = "";
		boolean readNameText = true;

		String get_data_URL_string_localized = "";

		// Snapshot the in-flight write before the request goes out, so a tag being written is
		// shown with the written value instead of the possibly older value the server returns.
		writeIsRunningM = writeIsRunning;
		writeVariableM = writeVariable;
		writeValueM = writeValue;

		// While this flag is set, writeT also records each write in writeNameVector and
		// writeValueVector, so writes issued during this read override the server's values for
		// those names.
		readIsRunning = true;
		writeNameVector = new Vector();
		writeValueVector = new Vector();

		// Optionally send ?tags=X,Y,Z&id=N. Else send ?id=N
		int vSize = tagArrays.getNumberOfRemoteTags(this);
		if (tagsSubscription) {
			get_data_URL_string_localized = get_data_URL_string + "?tags=";
			Vector vv = tagArrays.getRemoteTagNames(this);
			// vSize is read before the name list is fetched. The loop assumes the list holds at
			// least that many names.
			for (int i = 0; i < vSize; i++) {
				get_data_URL_string_localized = get_data_URL_string_localized + (String) vv.elementAt(i);
				if (i < vSize - 1)
					get_data_URL_string_localized = get_data_URL_string_localized + ",";
			}
			get_data_URL_string_localized = get_data_URL_string_localized + "&id=" + fetch_id;
			fetch_id++;
		} else {
			get_data_URL_string_localized = get_data_URL_string;
			get_data_URL_string_localized = get_data_URL_string_localized + "?id=" + fetch_id;
			fetch_id++;
		}

		URL getURL;
		try {
			getURL = RelativeURL.getURL(get_data_URL_string_localized);
		} catch (MalformedURLException e) {
			tagArrays.onRefreshError("Bad getdata URL");
			readIsRunning = false;
			return false;
		}

		if (!tagArrays.beforeRefreshData()) {
			readIsRunning = false;
			return false;
		}

		// Attempt to open
		InputStream in = null;
		try {
			in = getURL.openStream();
			StreamTokenizer tk = new StreamTokenizer(in);
			tk.wordChars('_', '_');
			tk.wordChars('$', '$');
			tk.wordChars('[', ']');
			tk.eolIsSignificant(false);
			tk.quoteChar('=');
			tk.quoteChar('\t');
			tk.quoteChar(',');

			while (readNameText) {

				int value = tk.nextToken();

				if (value == StreamTokenizer.TT_EOF) { // end of file?
					readNameText = false;
					continue;
				}

				if (value == StreamTokenizer.TT_EOL) { // carriage return?
					nextIsName = true;
					continue;
				}

				if (nextIsName) {
					name = "";
					if (value == StreamTokenizer.TT_WORD) {
						name = tk.sval;
					}
					if (value == StreamTokenizer.TT_NUMBER) {
						name = String.valueOf(new Double(tk.nval).intValue());
					}

					nextIsName = false;
					continue;
				}

				nextIsName = true;

				// The snapshot write takes precedence over any value from the response for the
				// same name.
				if (writeIsRunningM) {
					if (writeVariableM.equals(name)) {
						tagArrays.updateValue(writeVariableM, writeValueM);
						continue;
					}
				}

				// The vectors are always non-null here because this method creates them at the
				// start, so the plain update below this block is never reached.
				if (writeNameVector != null) {
					int idx = writeNameVector.indexOf(name);
					if (idx > -1) {
						tagArrays.updateValue(name, (String) writeValueVector.elementAt(idx));
						continue;
					} else {
						if ((tk.sval != null) && (tk.sval.length() > 0)) {
							tagArrays.updateValue(name, MyUtils.substitutes(tk.sval, putSpaces));
						}
						continue;
					}
				}

				if ((tk.sval != null) && (tk.sval.length() > 0)) {
					tagArrays.updateValue(name, MyUtils.substitutes(tk.sval, putSpaces));
				}

			}
			in.close();
		} catch (Exception e) {
			// Clears the flag on every exit path, so later writes are no longer recorded for a
			// finished read.
			readIsRunning = false;
			try { if (in != null) in.close(); } catch (IOException e2) { }
			tagArrays.onRefreshError("IO Exception");
			return false;
		}
		readIsRunning = false;
		tagArrays.afterRefreshData();
		return true;
	}
}
