package cern.lhcias.csgui.MD2Ssupport;

import cern.lhcias.csgui.WinMgr.CentralManager;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.rtdb.Tag;

import java.awt.Dimension;
import java.awt.Label;
import java.beans.PropertyVetoException;
import java.util.Vector;

import symantec.itools.util.Timer;

/**
 * Central point of the MD2Ssupport library, kept for compatibility.
 * Atoms are mapped onto the tags of the TagArrays set with setTagArrays;
 * folder and connection methods do nothing.
 *
 * @see Atom
 * @see AtomType
 *
 */

public class BCommManager extends Label implements cern.lhcias.csgui.interfaces.StatusListener
{
  /**
   * An instance of BCommManager is required if the MD2Ssupport library should be used.
   * <P>Only one instance of this class is allowed!
   */
  public static BCommManager c = null;
  /**
   * Static, so each new BCommManager replaces the instance and timer seen by other classes.
   */
  public static Timer t = null;

  TagArrays ta;

  private boolean accessStatus = false;

  Vector myListeners = new Vector();

  /**
   * Default constructor.
   */
  public BCommManager()
  {
    // A new instance overwrites c; the timer is created stopped and only its delay is used by
    // setDelay and setTimer.
    c = this;
    t = new Timer(10000);
    t.stop();

    // With no CentralManager yet, this instance is never registered and accessStatus stays false.
    if (CentralManager.CentralM != null)
    {
      CentralManager.CentralM.addStatusListener(this);
    }
  }

  /**
   * To set reference to taglists object from CentralManager
   */
  public void setTagArrays(TagArrays ta)
  {
    this.ta = ta;
  }

  /****************************************************************************/
  /**********************Status Management*************************************/
  /****************************************************************************/
  /**
   * Add a listener for status events.
   * @param l event listener
   */
  public void addStatusListener(StatusListener l)
  {
    if (myListeners.indexOf(l) < 0) myListeners.addElement(l);
  }

  /**
   * Remove a listener previously added.
   * @param l event listener
   */
  public void removeStatusListener(StatusListener l)
  {
    if (myListeners.indexOf(l) > -1) myListeners.removeElement(l);
  }

/**
 * To fire a configuration error StatusEvent to the registered StatusListeners
 */
  void fireStatusEvent(int statusCode)
  {
    // This StatusEvent takes a status code, unlike the Events.StatusEvent received in
    // receiveStatus.
    StatusEvent s = new StatusEvent(this, statusCode);
    int i;
    for (i=0; i<myListeners.size(); i++)
    {
      ((StatusListener)myListeners.elementAt(i)).onStatus(s);
    }
  }

  public void receiveStatus(cern.lhcias.csgui.Events.StatusEvent s)
  {
    // Any value other than "true", including null, counts as lost access and fires
    // CONNECTION_DROP to the listeners.
    if ("accessStatus".equals(s.getStatusElement()))
    {
      if ("true".equals(s.getStatusValue()))
      {
        accessStatus = true;
      }
      else
      {
        // access to the central manager lost
        fireStatusEvent(StatusEvent.CONNECTION_DROP);
        accessStatus = false;
      }
    }
  }




  /****************************************************************************/
  /***************Methods for compatibility only***************/
  /****************************************************************************/
  /**
   * To set the name of the host where AM (Alarm Manager) is running
   * @param s name of the host
   * @deprecated backward compatibility only
   * @see #getHost
   */
   public void setHost(String s) { }

  /**
   * Get the name of the machine where the AM is running
   * @return host name
   * @deprecated backward compatibility only
   * @see #setHost
   */
  public String getHost(){ return ""; }

  /**
   * To set the name of the host where AM (Alarm Manager) is running (used in Fault Tolerant configuration (1 of 2))
   * @param s name of the host
   * @deprecated backward compatibility only
   * @see #getHost1
   */
  public void setHost1(String s) { }

  /**
   * Get the name of the machine where the AM is running (used in Fault Tolerant configuration)
   * @return host name
   * @deprecated backward compatibility only
   * @see #setHost1
   */
  public String getHost1(){ return ""; }

  /**
   * To set the Alarm Manager port
   * @param p Alarm Manager port
   * @deprecated backward compatibility only
   * @see #getPort
   */
  public void setPort(int p) { }

  /**
   * Get the alarm manager port
   * @return Alarm Manager port
   * @deprecated backward compatibility only
   * @see #setPort
   */
  public int getPort() { return 0; }

  /**
   * Set the user to connect to the AM
   * @param s user
   * @deprecated backward compatibility only
   * @see #getUser
   */
  public void setUser(String s){}

  /**
   * Get the user connected to the AM
   * @return user
   * @deprecated backward compatibility only
   * @see #setUser
   */
  public String getUser(){ return ""; }

  /**
   * To set the password to connect to AM
   * @param s password
   * @deprecated backward compatibility only
   * @see #getPassword
   */
  public void setPassword(String s){}

  /**
   * Get the AM connection password
   * @return password needed to connect to AM
   * @deprecated backward compatibility only
   * @see #setPassword
   */
  public String getPassword(){ return ""; }

  /**
   * To set the AM key used to write into the VMEware (Personal Safety)
   * @param s key
   * @deprecated backward compatibility only
   * @see #getKey
   */
  public void setKey(String s) { }

  /**
   * Get the AM key used to write into the VMEware (Personal Safety)
   * @return key
   * @deprecated backward compatibility only
   * @see #setKey
   */
  public String getKey() { return ""; }

 /**
   * Set the tiemout value
   * @param timeout Timeout value used to connect to AM
   * @deprecated backward compatibility only
   * @see #getTimeout
   */
  public void setTimeout(int timeout) {}

  /**
   * Get the timeout value used to connect to AM
   * @return Timeout value
   * @deprecated backward compatibility only
   * @see #setTimeout
   */
  public int getTimeout() { return 0; }

  /**
   * To set the number of retries in case of error connecting
   * @param retry number of retries
   * @deprecated backward compatibility only
   * @see #getRetry
   */
  public void setRetry(int retry) {}

  /**
   * Get the number of retries in case of error connecting
   * @return number of retries
   * @deprecated backward compatibility only
   * @see #setRetry
   */
  public int getRetry() { return 1; }

  /**
   * To allow alternative versions of AM to be used with the MD2Ssupport
   * @param s version  \"0.0\" = fake
   * \"1.0\" = AM original (default)
   * \"2.0\" = AM modified version
   * @deprecated backward compatibility only
   * @see #getVersion
   */
  public void setVersion(String s) {}

  /**
   * Get the AM version used, always 1.0
   * @return the version
   * @deprecated backward compatibility only
   * @see #setVersion
   */
  public String getVersion() { return "1.0"; }

  /**
  * To get the preferred size of the component in the window manager
  * @return the preferred size of the component
  */
  public Dimension getPreferredSize() {return new Dimension(40,10);}

  /**
   * Add an atom; the folder is ignored
   * @param a Atom
   * @param f Folder
   */
  public synchronized void addAtomInto(Atom a, String f) { addAtom(a); }


  /**
   * Remove an atom; the folder is ignored
   * @param a Atom to remove
   * @param f Folder where to search the atom
   */
  public synchronized void removeAtomFrom (Atom a, String f) { removeAtom(a); }


  /**
   * Does nothing, kept for compatibility
   * @param f folder to add
   */
  public synchronized void addFolder(String f) { }

  /**
   * Does nothing, kept for compatibility
   * @param f folder to remove
   */
  public synchronized void removeFolder(String f) { }

  /**
   * Does nothing, kept for compatibility
   * @param f folder to register
   */
  public synchronized void registerFolder(String f) { }

  /**
   * Does nothing, kept for compatibility
   * @param f folder to unregister
   */
  public synchronized void unregisterFolder(String f) { }

  /**
   * Does nothing, kept for compatibility
   */
  public synchronized void registerAll() { }

  /**
   * To get the list of folders registered in this connection
   * @return table containing the names of the folders
   * @deprecated now return an empty list
   * @see #getAtoms
   */
  public synchronized String[] getFolders() { return new String[0]; }

  /**
   * To get the list of atom registered in this connection
   * @param folderName folder name
   * @return table containing the names of the atoms in the given folder
   * @deprecated now return an empty list
   * @see #getFolders
   */
  public synchronized String[] getAtoms(String folderName) { return new String[0]; }

  /**
   * TODO: to be removed
   * To set the AM refresh timer
   * @param delay duration between each refresh of the timer (in ms)
   * @deprecated backward compatibility only
   * @see #getTimer
   */
  public void setDelay(int delay) throws PropertyVetoException
  {
    t.setDelay(delay);
  }

  /**
   * TODO: to be removed
   * To get the  AM refresh timer duration
   * @return duration between each refresh of the timer (in ms)
   * @deprecated backward compatibility only
   * @see #setTimer
   */
  public int getDelay()
  {
    return t.getDelay();
  }

  /**
   * To set the AM refresh timer
   * @param delay duration between each refresh of the timer (in ms)
   * @deprecated backward compatibility only
   * @see #getTimer
   */
  public void setTimer(int delay) throws PropertyVetoException
  {
    t.setDelay(delay);
  }

  /**
   * To get the  AM refresh timer duration
   * @return duration between each refresh of the timer (in ms)
   * @deprecated backward compatibility only
   * @see #setTimer
   */
  public int getTimer()
  {
    return t.getDelay();
  }


  /**
  * Statistics routines, returning fixed values
  */
  public synchronized int getMaxStatistics (int type)
  {
    return 1000;
  }

  public synchronized int getStatistics (int type)
  {
    return 100;
  }



  /**
   * Get the name of the folder that MDSsupport is assigned to
   * @return always return RView
   */
  public synchronized String getApplicationFolder()
  {
    return "RView";
  }

  /**
   * TODO: has to be tested
   * @param a Atom
   * @return true if the atom is defined
  */
  public synchronized boolean isAtomIn(Atom a)
  {
    if (ta != null)
    {
      return ta.tagExist(a.name);
    }
    else return false;
  }


  /**
   * To know if an atom is defined in a folder
   * @param a Atom to search
   * @param f folder where to search the atom
   * @return true if the atom is defined in the folder
   * @deprecated atom folder not used anymore, spezifiy * for all atoms
   * @see #isAtomIn
   */
  public synchronized boolean isAtomInto(Atom a, String f)
  {
//  TODO: Tags are to be checked here
    return isAtomIn(a);
  }

  /**
   * TODO: ask to MD2S
   * To know if the specified folder is currently defined
   * @param f name of the folder
   * @return always true
   */
  public synchronized boolean isFolderIn(String f)
  {
    return true;
  }


  /**
   * Read a Vector of Atom object
   * @param v Vector of Atom
   */
  public synchronized void readVector(Vector v)
  {
    int i;
    for (i=0; i<v.size(); i++)
    {
      read((Atom)v.elementAt(i));
    }
  }

  /**
   * write a Vector of Atom
   * @param v Vector of Atom
   */
  public synchronized void writeVector(Vector v)
  {
    int i;
    for (i=0; i<v.size(); i++)
    {
      write((Atom)v.elementAt(i));
    }
  }

  /****************************************************************************/
  /**********************    Connection specifics    **************************/
  /****************************************************************************/

  /**
   * Does nothing, kept for compatibility
   */
  public synchronized void openConnection(String user, int pass)
  {
  }


  /**
   * Does nothing, kept for compatibility
   */
  public synchronized void closeConnection(){ }


  /**
   * Simulation to close the connection to the AM
   * @deprecated Doesn't mean anything anymore
   */
  public void setConnected(boolean b) { }


  /**
   * Does nothing, kept for compatibility
   */
  public synchronized void registerPS()
  {
  }


  /**
   * To know if the access to the tags is available
   * @return true if the access is fine
   * @deprecated replaced by isActive
   */
  public boolean isConnected()
  {
    return accessStatus;
  }

  public boolean isActive()
  {
    return accessStatus;
  }


  /****************************************************************************/
  /**********************Read/Write Atoms Management***************************/
  /****************************************************************************/
  /**
   * Add atom (to PS Folder)
   * This method is used to generate a new atom.
   * It is not necessary to use this method to read or write existing atoms
   * @param n Atom name
   * @return always 1
   */
  public synchronized int addAtomToPS(String n)
  {
    // ta must have been set by setTagArrays first; this overload does not check the name for null.
    ta.addTag(n);
    return 1;
  }

  /**
   * Add atom (to PS Folder)
   * This method is used to generate a new atom.
   * It is not necessary to use this method to read or write existing atoms
   * @param a Atom to be created
   * @return always 1
   */
  public synchronized int addAtomToPS(Atom a)
  {
    if ((a!=null) && (a.name!=null))
      ta.addTag(a.name);
    return 1;
  }

  /**
   * Add atom
   * This method is used to generate a new atom.
   * It is not necessary to use this method to read or write existing atoms
   * @param a Atom to be created
   */
  public synchronized void addAtom(Atom a)
  {
    if ((a!=null) && (a.name!=null))
      ta.addTag(a.name);
  }

  /**
   * Remove atom
   * This method is used to dispose an atom.
   * it is not necessary to use this method in normal cases
   * @param a Atom to be removed
   */
//  TODO:AM to be stopped here
  public synchronized void removeAtom(Atom a)
  {
    if ((a!=null) && (a.name!=null))
      ta.deleteTag(a.name);
  }


  /**
   * Read boolean value of an atom
   * @param n Atom name
   * @return boolean value of the atom (false if not present)
   * @see #readInt
  */
  public synchronized boolean readBoolean(String n)
  {
    // Any tag value below 1, including negatives, reads as false.
    Tag t = ta.getTag(n);
    if (t != null)
    {
      if (t.intValue() < 1) return false;
      else return true;
    }
    else return false;
  }


  /**
   * Read short value of an atom
   * @param n Atom name
   * @return short value of the atom (0 if not present)
   * @see #readLong
   * @see #readBoolean
  */
  public synchronized short readInt(String n)
  {
   // TODO: tag value convertion to be tested
    if (ta.getTag(n) != null)
    {
      // Narrowing to short keeps only the low 16 bits, e.g. 70000 reads as 4464.
      return (new Integer(ta.getTag(n).intValue())).shortValue();
    }
    else return 0;
  }


  /**
   * Read long value of an atom
   * @param n Atom name
   * @return long value of the atom (0 if not present)
   * @see #readInt
   * @see #readBoolean
  */
  public synchronized int readLong(String n)
  {
    if (ta.getTag(n) != null) return ta.getTag(n).intValue();
    else return 0;
  }

  /**
   * Read Double value of an atom
   * @param n Atom name
   * @return double value of the atom (0 if not present)
   * @see #readBoolean
  */
  public synchronized double readDouble(String n)
  {
    if (ta.getTag(n) != null) return (ta.getTag(n).doubleValue());
    else return 0;
  }


  /**
   * Read String value of an atom
   * @param n Atom name
   * @return String value of the atom (empty string if not present)
   * @see #readDouble
   * @see #readBoolean
  */
  public synchronized String readString(String n)
  {
    if (ta.getTag(n) != null) return (ta.getTag(n).stringValue());
    else return "";
  }


  /**
   * Write boolean value of an atom
   * @param n Atom name
   * @value boolean value to be written
  */
  public synchronized void writeBoolean(String n, boolean value)
  {
    // Booleans are stored as "1" or "0", which readBoolean maps back through intValue.
    if (value) ta.setValue(n, "1");
    else ta.setValue(n, "0");
  }


  /**
   * Write int value of an atom
   * @param n Atom name
   * @value int value to be written
  */
  public synchronized void writeInteger(String n, short value)
  {
    ta.setValue(n, String.valueOf(value));
  }


  /**
   * Write long value of an atom
   * @param n Atom name
   * @value long value to be written
  */
  public synchronized void writeLong(String n, int value)
  {
    ta.setValue(n, String.valueOf(value));
  }


  /**
   * Write double value of an atom
   * @param n Atom name
   * @value double value to be written
  */
  public synchronized void writeDouble(String n, double value)
  {
    ta.setValue(n, String.valueOf(value));
  }


  /**
   * Write String value of an atom
   * @param n Atom name
   * @value String value to be written
  */
  public synchronized void writeString(String n, String value)
  {
    ta.setValue(n, value);
  }


  /**
   * Get the atom type
   * @param a Atom where the type has to be retrieved
   * @return Atom type
   */
  public synchronized int getAtomType(Atom a)
  {
    if (a != null)
    {
      Tag t = ta.getTag(a.name);
      if (t != null)
      {
        // A value tag maps to XDOUBLE, anything else to XSTRING; the atom's type field is updated
        // as a side effect.
        if (t.getType()== Tag.TYPE_VALUE) a.type = AtomType.XDOUBLE;
        else a.type = AtomType.XSTRING;
        return a.type;
      }
      else return AtomType.XUNKNOWN;
    }
    else return AtomType.XUNKNOWN;
  }


  /**
  * Get the atom type
  * This is often done after read, to be able to write without detecting
  * again the type of the atom
  * @param atomName Name of the atom where the type has to be retrieved
  * @return Atom type
  */
  public synchronized int getAtomType(String atomName)
  {
    Tag t = ta.getTag(atomName);
    if (t != null)
    {
      if (t.getType()== Tag.TYPE_VALUE) return AtomType.XDOUBLE;
      else return AtomType.XSTRING;
    }
    else return AtomType.XUNKNOWN;
  }


  /**
  * Function to read any kind of value
  * This is often done after read, to be able to write without detecting
  * again the type of the atom: if type=XUNKNOWN, it will be searched automatically
  * @param a Atom containing the type of data
  */
  public void read(Atom a)
  {
    // Not synchronized, unlike write; when the tag is absent the atom is left unchanged.
    Tag t;

    if (a != null)
    {
      t = ta.getTag(a.name);
      if (t != null)
      {
        // The type is resolved only when unknown, so a typed atom, e.g. XBOOLEAN, is read as that
        // type whatever the tag's own type.
        if (a.type == AtomType.XUNKNOWN)
          a.type = getAtomType(a);

        switch(a.type)
        {
          case AtomType.XBOOLEAN:
              if (t.intValue() < 1) a.booleanValue = false;
              else a.booleanValue = true;
            break;
          case AtomType.XINTEGER:
              a.integerValue = (new Integer(t.intValue())).shortValue();
              break;
          case AtomType.XLONG:
            a.longValue = t.intValue();
            break;
          case AtomType.XFLOAT:
            // The double value is narrowed to float and may lose precision.
            a.floatValue = (new Double(t.doubleValue())).floatValue();
            break;
          case AtomType.XDOUBLE:
            a.doubleValue = t.doubleValue();
            break;
          case AtomType.XSTRING:
            a.stringValue = t.stringValue();
            break;
          default:
            break;
        }
      }
    }
  }

  /**
  * Function to write any kind of value
  * @param a Atom contains all data (type should be correctly initialised)
  */
  public synchronized void write(Atom a)
  {
    // Atoms with XUNKNOWN or any other type code are ignored silently.
    if ((a == null) || (a.name == null)) return;

    switch(a.type)
    {
      case AtomType.XBOOLEAN:
        writeBoolean(a.name,a.booleanValue);
        break;
      case AtomType.XINTEGER:
        writeInteger(a.name,a.integerValue);
        break;
      case AtomType.XLONG:
        writeLong(a.name,a.longValue);
        break;
      case AtomType.XFLOAT:
        // The float is widened to a double before it is written, so it is stored in double form.
        writeDouble(a.name,a.floatValue);
        break;
      case AtomType.XDOUBLE:
        writeDouble(a.name,a.doubleValue);
        break;
      case AtomType.XSTRING:
        writeString(a.name, a.stringValue);
        break;
      default:
        break;
    }
  }
}
