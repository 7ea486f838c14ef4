/*
 * Holds one datapoint: its name, latest value as text with parsed int and double copies,
 * timestamp, validity, acquisition-error flag, four range values and a Trend history. setValue is
 * the main data path: it stores the text and date, decides whether the text is numeric, and for
 * numbers parses it, marks it valid, widens the range unless limits are fixed, and appends to the
 * history. Setters for name, type, limits, process, unit, increment, data server and remote status
 * notify through PropertyChangeSupport only on change; the value, validity, date and single-limit
 * setters notify nobody. toString and setConfig share one semicolon-separated layout, and
 * setProperty/getProperty map text names onto the setters and getters.
 */
package cern.lhcias.csgui.rtdb;

import cern.lhcias.csgui.interfaces.DataServer;
import cern.lhcias.csgui.interfaces.tagHistory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/*! \file rtdb/Tag.java This class represent a datapoint of the control system RTDB */  
/***************************/
public class Tag {

  /**
   * Type codes; setValue recomputes the type on every call, so a type chosen with setType holds
   * only until the next value arrives.
   */
  public static final int TYPE_VALUE = 0;
  public static final int TYPE_STRING = 1;

  //! Value used to indicate the origin of the tag: a DataServer;
  public final static boolean REMOTE = true; 
  //! Value used to indicate the origin of the tag: database
  public final static boolean LOCAL          = false; 

  // ================
  // === Internal structured variables used to store the tag information
  // ================

  private String tagName = "";

  /**
   * The four range values start at 0.0, and with isLimited false setValue only widens them, so the
   * range always includes 0: a first value of 5 gives minimum 0 and maximum 5.
   */
  private double minimum;

  private double maximum;

  private double higherLimit;

  private double lowerLimit;

  // Indicates if the limits are fixed (true) or widened automatically by setValue (false).
  private boolean isLimited = false;

  private int type = TYPE_VALUE;

  private String stringValue = "";
  /**
   * The numeric copies keep their previous contents when a non-numeric value arrives.
   */
  private int intValue;
  private double doubleValue;
  private long date;

  /**
   * False until the first numeric value or an explicit setValidity/setConfig.
   */
  private boolean validity = false;

  /**
   * Starts true and is cleared by every setValue call, numeric or not.
   */
  private boolean acquisitionError = true;

  /**
   * Emptied by setTagName whenever the name changes.
   */
  private Trend trend = new Trend();

  private boolean remoteStatus = REMOTE;

  private double increment;
  
  private String unit;
  
  private DataServer dataServer;

  private String processName;

  /**
   * Created by init; the notifying setters need it, so init must run before them.
   */
  PropertyChangeSupport changeListeners;

  /// The simplest constructor
  public Tag(){
    // init must come first in both constructors because setTagName fires a change event.
    init();
    // Nothing else to do, the default tagname and value are empty strings
  }


  /*
   * This second constructor requires just the tagName, the type stays VALUE
   */
  public Tag(String tagName){
    init();

    // The argument is compared by reference with the initial "", so a different String object
    // resets the history and fires "name".
    setTagName(tagName);
  }
  

  public void init() {
    // Calling init again replaces the support object, which drops every listener registered so
    // far.
    changeListeners = new PropertyChangeSupport(this);
  }

  public void setDataServer(DataServer dataServer) {
    DataServer oldDataServer = this.dataServer;
    this.dataServer = dataServer;
    // The comparisons here and in setProcessName and setUnit are by reference.
    // PropertyChangeSupport itself sends nothing when old and new are equal and non-null, so equal
    // strings in different objects do not reach listeners.
    if (oldDataServer != dataServer)
      changeListeners.firePropertyChange("DataServer", oldDataServer, dataServer);
  }
  
  public DataServer getDataServer() {
    return dataServer;
  }
  
  public void setProcessName(String processName) {
    String oldProcessName = this.processName;
    this.processName = processName;
    if (oldProcessName != processName)
      changeListeners.firePropertyChange("processName", oldProcessName, processName);
  }
  
  public String getProcessName() {
    return processName;
  }
  
  public void setIncrement(double increment) {
    double oldIncrement = this.increment;
    this.increment = increment;
    if (oldIncrement != increment)
      changeListeners.firePropertyChange("increment", new Double(oldIncrement).toString(), new Double(increment).toString());
  }

  public double getIncrement() {
    return increment;
  }
  
  public void setUnit(String unit) {
    String oldUnit  = this.unit;
    this.unit = unit;
    if (oldUnit != unit)
      changeListeners.firePropertyChange("unit", oldUnit, unit);
  }

  public String getUnit() {
    return unit;
  }

  public void setLimits(double minimum, double maximum, double lowerLimit, double higherLimit) {
    // In this case the limits are defined and you don't want to calculate them
    setLimits(minimum, maximum, lowerLimit, higherLimit, true);
  }
  /**
   * The five values are written only when at least one differs from its current value.
   */
  public void setLimits(double minimum, double maximum, double lowerLimit, double higherLimit, boolean isLimited) {
    if (this.minimum != minimum || this.maximum != maximum || this.higherLimit != higherLimit || this.lowerLimit != lowerLimit || this.isLimited != isLimited) {
      this.minimum = minimum;
      this.maximum = maximum;
      this.higherLimit = higherLimit;
      this.lowerLimit = lowerLimit;
      this.isLimited = isLimited;
      changeListeners.firePropertyChange("limits", "", "");
    }
  }

  /**
   * The alarm limits are set equal to the range, and the limits become fixed, so setValue will not
   * widen them.
   */
  public void setLimits(double minimum_arg, double maximum_arg){
    setLimits( minimum_arg, maximum_arg, minimum_arg, maximum_arg);
  }
  public double[] getLimits()
  {
    // Same order as the four-argument setLimits parameters: minimum, maximum, lowerLimit,
    // higherLimit.
    double[] limits = new double[4];
    limits[0] = this.minimum;
    limits[1] = this.maximum;
    limits[2] = this.lowerLimit;
    limits[3] = this.higherLimit;

    return limits;
  }
  public void setLocal()
  {
    if (remoteStatus) {
      remoteStatus = LOCAL;
      // Event values are the words "REMOTE"/"LOCAL", while getRemoteStatus reports the boolean.
      changeListeners.firePropertyChange("remoteStatus", "REMOTE", "LOCAL");
    }
  }

  public void setRemote()
  {
    if (!remoteStatus) {
      remoteStatus = REMOTE;
      changeListeners.firePropertyChange("remoteStatus", "LOCAL", "REMOTE");
    }
  }

  public void setRemoteStatus(boolean b)
  {
    // true means REMOTE and false means LOCAL, matching the two constants.
    if (remoteStatus != b) {
      remoteStatus = b;
      if (remoteStatus == REMOTE)
        changeListeners.firePropertyChange("remoteStatus", "LOCAL", "REMOTE");
      else
        changeListeners.firePropertyChange("remoteStatus", "REMOTE", "LOCAL");
    }
  }

  public boolean getRemoteStatus()
  {
    return remoteStatus;
  }

  public boolean isRemote()
  {
    // Same result as getRemoteStatus.
    return remoteStatus;
  }

  public String stringValue()
  {
    return stringValue;
  }

  public double doubleValue()
  {  
    return doubleValue;
  }

  public int intValue()
  {
    return intValue; 
  }

  public boolean getAcquisitionError(){ return acquisitionError; }

  public String getDateAsString()
  {  
    // Renders the stored milliseconds in GMT; date stays 0 until setValue, setInvalidValue
    // timestamps or setDate set it.
    return (new Date(date).toGMTString());
  }

  public long getDate()
  {  
    return date;
  }

  public void setTagName(String tagNameArg){
    
    // Reference comparison, as in the other setters; a change of name discards the stored history.
    if (tagName != tagNameArg) {
      String oldName = tagName;
      tagName = tagNameArg;
      trend.initHistory();
      changeListeners.firePropertyChange("name", oldName, tagNameArg);
    }
  }

  public void setType(int t){
    
    if (type != t) {
      int oldType = type;
      type = t;

      // Old and new type codes are sent as text, for example "0" and "1".
      changeListeners.firePropertyChange("type", new Integer(oldType).toString(), new Integer(type).toString());
    }
  }

  public int getType(){
    return type;
  }

  public void setAcquisitionError(){ 
    // None of the acquisition-error setters notifies listeners.
    acquisitionError = true;    
  }

  public void setAcquisitionError(boolean b){ 
    acquisitionError = b;    
  }

  public void clearAcquisitionError(){ 
    acquisitionError = false;    
  }


  /*
   * Get the tag name
   */
  public String getTagName()
  {
    return tagName; 
  }


  /*
   * Get the tag info as a string, in the format read back by setConfig():
   *    tagName;value;minimum;maximum;lowerLimit;higherLimit;isLimited;validity;processName;remoteStatus;increment;unit
   */ 
  public String toString()
  {
    // The value field is the raw stringValue; booleans print as "true"/"false", and a null
    // processName or unit prints as "null", which setConfig then reads back as that text.
    StringBuffer tempStringBuffer = new StringBuffer();

    tempStringBuffer.append(tagName);
    tempStringBuffer.append(";");
    tempStringBuffer.append(stringValue);
    tempStringBuffer.append(";");
    tempStringBuffer.append(minimum);
    tempStringBuffer.append(";");
    tempStringBuffer.append(maximum);
    tempStringBuffer.append(";");
    tempStringBuffer.append(lowerLimit);
    tempStringBuffer.append(";");
    tempStringBuffer.append(higherLimit);
    tempStringBuffer.append(";");
    tempStringBuffer.append(isLimited);
    tempStringBuffer.append(";");
    tempStringBuffer.append(validity);
    tempStringBuffer.append(";");
    tempStringBuffer.append(processName);
    tempStringBuffer.append(";");
    tempStringBuffer.append(remoteStatus);
    tempStringBuffer.append(";");
    tempStringBuffer.append(increment);
    tempStringBuffer.append(";");
    tempStringBuffer.append(unit);

    return tempStringBuffer.toString();
  }

  /*
   * This method sets up the tagname, the value, the limits and the other settings from one string.
   * In this way there is no need to have many different methods to setup a Tag.
   * The configuration string has the format produced by toString():
   * tagName;value;minimum;maximum;lowerLimit;higherLimit;isLimited;validity;processName;remoteStatus;increment;unit
   * A malformed string is silently ignored from the first failing field on.
   */

  public void setConfig(String configurationArg)
  {
    String tempConfiguration;

    // Each step takes the text before the next ';' and then drops it through that ';'. When no ';'
    // is left, indexOf gives -1 and substring throws, so parsing stops, but fields already applied
    // (the name first) stay applied.
    tempConfiguration = configurationArg.trim();

    try {
      setTagName(tempConfiguration.substring(0,tempConfiguration.indexOf(';')));
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      // The value is held back and applied last, after the limits and isLimited are set, so fixed
      // limits are not widened by it. Example: "T1;5;0;10;1;9;true;true;P;true;0.5;V" sets range
      // 0..10, alarm 1..9, fixed, process P, remote, increment 0.5, unit V, then value 5.
      String value = tempConfiguration.substring(0,tempConfiguration.indexOf(';'));
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);

      Double tempMin = new Double(tempConfiguration.substring(0,tempConfiguration.indexOf(';')));
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      Double tempMax = new Double(tempConfiguration.substring(0,tempConfiguration.indexOf(';')));
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      Double tempLowerLimit = new Double(tempConfiguration.substring(0,tempConfiguration.indexOf(';')));
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      Double tempHigherLimit = new Double(tempConfiguration.substring(0,tempConfiguration.indexOf(';')));
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      // Boolean parsing yields true only for "true" ignoring case; any other text, including a
      // typo, gives false.
      Boolean tempIsLimited = new Boolean(tempConfiguration.substring(0,tempConfiguration.indexOf(';')));
      
      setLimits(tempMin.doubleValue(), tempMax.doubleValue(), tempLowerLimit.doubleValue(), tempHigherLimit.doubleValue(), tempIsLimited.booleanValue());
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      setValidity(new Boolean(tempConfiguration.substring(0,tempConfiguration.indexOf(';'))).booleanValue());
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      setProcessName(tempConfiguration.substring(0,tempConfiguration.indexOf(';')));
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      setRemoteStatus(new Boolean(tempConfiguration.substring(0,tempConfiguration.indexOf(';'))).booleanValue());
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      setIncrement(new Double(tempConfiguration.substring(0,tempConfiguration.indexOf(';'))).doubleValue());
      tempConfiguration = tempConfiguration.substring(tempConfiguration.indexOf(';')+1);
      // The unit is everything left, so it may itself contain ';'.
      setUnit(tempConfiguration);

      // A numeric value sets validity to true, overriding the validity field read earlier; a
      // non-numeric one leaves it as read.
      setValue(value);
      return;
    } catch (Exception ae){}
  }

  public void setInvalidValue()
  {
    // Leaves stringValue, the numeric copies and date unchanged; only validity and the history
    // record the gap.
    validity = false;
    trend.insertInvalidValue();
  }

  public void setInvalidValue(long dateArg)
  {
    validity = false;
    trend.insertInvalidValue(dateArg);
  }

  public void setValue(String oValue)
  {
    // Timestamps the value with the current system time in milliseconds.
    setValue(oValue, new Date().getTime());
  }

  /**
   * Clears the acquisition error and stores the string and date before any parsing. A value that
   * is not a number keeps the numeric value, validity and history in their old state.
   */
  public void setValue(String oValue, long dateArg)
  {
    clearAcquisitionError();
    stringValue = oValue;
    date=dateArg; 

    // Any character outside '+'..'9' makes the value a string, and so does text of those
    // characters that is no number, such as "", "-", "1/2" or "1,5"
    type = TYPE_VALUE;
    // Exponent forms such as "1e5" and words such as "NaN" contain characters above '9', so they
    // are treated as strings and never parsed.
    for(int i = 0; i < oValue.length(); i++)
      if((oValue.charAt(i)<'+')||(oValue.charAt(i)>'9'))
        type=TYPE_STRING;

    // We can calculate automatically the max/min/etc if asked
    if (type == TYPE_VALUE) {
      
      Double temp;
      try {
        // Text made only of the allowed characters can still fail here, as with "1.2.3"; the type
        // then becomes STRING and nothing numeric changes.
        temp = new Double(oValue);
      } catch (NumberFormatException e) {
        type = TYPE_STRING;
        return;
      }
      // intValue truncates toward zero: "-2.7" gives -2.
      intValue = temp.intValue();
      doubleValue = temp.doubleValue();
      validity=true;
      // Example with isLimited false and range 0..5: value 8 raises maximum and higherLimit to 8,
      // while minimum and lowerLimit stay 0.
      if (!isLimited) {
        if (minimum > doubleValue) minimum=doubleValue;
        if (maximum < doubleValue) maximum=doubleValue;
        if (lowerLimit > doubleValue) lowerLimit=doubleValue;
        if (higherLimit < doubleValue) higherLimit=doubleValue;
      }
      
      // Insert the value in the tag's history
      trend.insertValue(doubleValue, date);
    }

  }

  public boolean isValid()
  {
    return validity;
  }


  public tagHistory getTagHistory()
  {
    // Returns the live Trend, so callers see later insertions.
    return trend;
  }


  public void setProperty(String property, String value)
  {
    // Every branch is tested and names match ignoring case; an unknown name changes nothing.
    // Unlike setConfig, a bad number throws NumberFormatException to the caller.
    if (property.equalsIgnoreCase("ProcessName"))
      setProcessName(value);

    if (property.equalsIgnoreCase("Increment"))
      setIncrement(new Double(value).doubleValue());

    if (property.equalsIgnoreCase("Unit"))
      setUnit(value);

    if (property.equalsIgnoreCase("minimum"))
      setMinimum( (new Double(value)).doubleValue() );

    if (property.equalsIgnoreCase("maximum"))
      setMaximum( (new Double(value)).doubleValue() );

    if (property.equalsIgnoreCase("higherLimit"))
      setHigherLimit( (new Double(value)).doubleValue() );

    if (property.equalsIgnoreCase("lowerLimit"))
      setLowerLimit( (new Double(value)).doubleValue() );

    if (property.equalsIgnoreCase("remoteStatus")) {
      // Only the words REMOTE and LOCAL are acted on; other text leaves the status unchanged.
      if (value.equalsIgnoreCase("REMOTE"))
        setRemote();
      if (value.equalsIgnoreCase("LOCAL"))
        setLocal();
    }

    if (property.equalsIgnoreCase("Value"))
      setValue(value);

    if (property.equalsIgnoreCase("TagName"))
      setTagName(value);

    if (property.equalsIgnoreCase("type")) {
      if (value.equalsIgnoreCase("VALUE"))
        setType(TYPE_VALUE);
      if (value.equalsIgnoreCase("STRING"))
        setType(TYPE_STRING);
    }   

    if (property.equalsIgnoreCase("Validity")) {
      // Only VALID and INVALID are acted on here.
      if (value.equalsIgnoreCase("VALID"))
        setValidity(true);
      if (value.equalsIgnoreCase("INVALID"))
        setValidity(false);
    }

    if (property.equalsIgnoreCase("date"))
      setDate(value);

  }

  public String getProperty(String property)
  {
    // Unknown names give "". A null unit comes back as "null", but a null process name comes back
    // as null.
    if (property.equalsIgnoreCase("ProcessName"))
      return getProcessName();

    if (property.equalsIgnoreCase("Increment"))
      return String.valueOf(getIncrement());

    if (property.equalsIgnoreCase("Unit"))
      return String.valueOf(getUnit());

    if (property.equalsIgnoreCase("minimum"))
      return String.valueOf(getMinimum());

    if (property.equalsIgnoreCase("maximum"))
      return String.valueOf(getMaximum());

    if (property.equalsIgnoreCase("higherLimit"))
      return String.valueOf(getHigherLimit());

    if (property.equalsIgnoreCase("lowerLimit"))
      return String.valueOf(getLowerLimit());

    if (property.equalsIgnoreCase("remoteStatus")) {
      return String.valueOf(getRemoteStatus());
    }

    if (property.equalsIgnoreCase("Value"))
      return stringValue();

    if (property.equalsIgnoreCase("TagName"))
      return getTagName();

    if (property.equalsIgnoreCase("type")) {
      // A type code other than the two constants falls through every later test and yields "".
      if (getType() == TYPE_VALUE)
        return "VALUE";
      if (getType() == TYPE_STRING)
        return "STRING";
    }   

    if (property.equalsIgnoreCase("Validity")) {
      if (getValidity() == true)
        return "VALID";
      else
        return "INVALID";
    }

    if (property.equalsIgnoreCase("date"))
      return getDateAsString();
    return "";
  }

  public void setValidity(boolean b)
  {
    // Changes only the flag; no event, and the history is not touched.
    validity = b;
  }

  public boolean getValidity()
  {
    return validity;
  }

  public void setMinimum(double d)
  {
    minimum = d;
  }

  public double getMinimum()
  {
    return minimum;
  }

  public void setMaximum(double d)
  {
    maximum = d;
  }

  public double getMaximum()
  {
    return maximum;
  }

  public void setLowerLimit(double d)
  {
    lowerLimit = d;
  }

  public double getLowerLimit()
  {
    return lowerLimit;
  }

  public void setHigherLimit(double d)
  {
    higherLimit = d;
  }

  public double getHigherLimit()
  {
    return higherLimit;
  }


  public void setDate(String date_arg)
  {
    date = (new Date(date_arg)).getTime();
  }


  /*
   *  PropertyChange implementation
   */

  public void addPropertyChangeListener (PropertyChangeListener listener) {
    // Listeners added here are lost if init is called again.
    changeListeners.addPropertyChangeListener (listener);
  }

  public void removePropertyChangeListener (PropertyChangeListener listener) {
    changeListeners.removePropertyChangeListener (listener);
  }

}
/***************************/
/*!\file rtdb/Tag.java \brief This class represent a datapoint of the control system RTDB */
/***************************/
