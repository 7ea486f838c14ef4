package cern.lhcias.csgui.interfaces;

import cern.lhcias.csgui.Services.DataServerManager;
import cern.lhcias.csgui.rtdb.Tag;

import java.util.Vector;

/**
 *  This interface defines the methods that must be implemented
 *  by all tag arrays.
 *
 */
public interface TagArrays {

	/**
	 *  Initializes the Tags Array with arrays of tags.
	 *
	 *  @param	tagsStringConfig	Config string used by the implemented tag arrays.
	 */
	public void init(String tagsStringConfig);

	/**
	 *  Adds a config to an already started Tags Array.
	 *
	 *  @param	tagsStringConfig	Config string used by the implemented tag arrays.
	 */
	public void addConfig(String tagsStringConfig);

	/**
	 *  Returns a string with a complete description of all tags.
	 *
	 *  @return			Tag container configuration string.
	 */
	public String toString();

	/**
	 *  Actions to be executed before retrieving all tags.
	 *
	 *  @return			True if successful, false otherwise.
	 */
	public boolean beforeRefreshData();

	/**
	 *  Actions to be executed after retrieving all tags.
	 *
	 *  @return			True if successful, false otherwise.
	 */
	public boolean afterRefreshData();

	/**
	 *  Actions to be executed when a tag cannot be read by a dataserver.
	 *
	 *  @param	tagName		Name of the tag that could not be read.
	 *
	 *  @return			True if successful, false otherwise.
	 */
	public boolean onRefreshError(String tagName);

	/**
	 *  This method returns false if acquisition is finished without errors.
	 *
	 *  @return			True if there were errors during acquisition,
	 *  			false otherwise.
	 */
	public boolean AcquisitionError();

	/**
	 *  Returns the names of the tags on error.
	 *
	 *  @return			Names of the tags that could not be read.
	 */
	public String getNamesOfTagsOnError();

	/**
	 *  Adds a tag change listener to this class.
	 *
	 *  @param	tagChangeListener	Object implementing the tag change listener.
	 */
	public void addTagChangeListener(TagChangeListener tagChangeListener);

	/**
	 *  Removes a tag change listener from this class.
	 *
	 *  @param	tagChangeListener	Object implementing the tag change listener.
	 */
	public void removeTagChangeListener(TagChangeListener tagChangeListener);

	/**
	 *  Adds an alarm listener to this class.
	 *
	 *  @param	alarmListener		Object implementing the alarm listener.
	 */
	public void addAlarmListener(AlarmListener alarmListener);

	/**
	 *  Removes an alarm listener from this class.
	 *
	 *  @param	alarmListener		Object implementing the alarm listener.
	 */
	public void removeAlarmListener(AlarmListener alarmListener);

	/**
	 *  Sets the reference to the dataserver manager.
	 *
	 *  @param	reference		Dataserver manager.
	 */
	public void setDataServerManager(DataServerManager reference);

	/**
	 *  Sets the connection type (host name) to the local data base.
	 *
	 *  @param	dsConnectionName	Name of the dataserver connection reference.
	 */
	public void setDataServerInTags(String dsConnectionName);
	
	/**
	 *  Sets the connection type to one specific tag in the local data base.
	 *
	 *  @param	dsConnectionName	Name of the connection reference used to read Tags.
	 *  @param	tagName			Tag name.
	 */
	public void setDataServerofTag(String dsConnectionName, String tagName);

	/**
	 *  Adds a new local tag to the tags array.
	 *
	 *  @param	tagName			Tag name.
	 */
	public void addTag(String tagName);
	
	/**
	 *  Delets a tag from the local tags array.
	 *
	 *  @param	tagName			Tag name.
	 */
	public void deleteTag(String tagName);
	
	/**
	 *  Empties the local tags array.
	 */
	public void clear();

	/**
	 *  Cleans all the requested tags in the local tag array.
	 *  
	 *  @param	tagNames		Names of the tags to be cleared.
	 */
	public void cleanDataBase(Vector tagNames);

	/**
	 *  Returns the local tag names vector.
	 *
	 *  @return			Vector with local tag names.
	 */
	public Vector getTagNames();

	/**
	 *  Gets an array of Strings of all tags not on this DB.
	 *
	 *  @return			Array of strings of the tags not on local data base.
	 */
	public Vector getRemoteTagNames();

	/**
	 *  Gets an array of Strings of all tags not on this DB of a independent dataserver.
	 *
	 *  @param	ds			Connection reference.
	 *  @return			Vector with tags not local nor from other dataservers.
	 */
	public Vector getRemoteTagNames(DataServer ds);

	/**
	 *  Returns a vector with the tags.
	 *
	 *  @return			Vector with tags.
	 */
	public Vector getTags();

	/**
	 *  Gets a vector with only the tags not on This tagarray of a specific dataserver.
	 *
	 *  @param	ds			Connection reference.
	 *  @return			Vector of tags not local nor from other dataservers.
	 */
	public Vector getRemoteTags(DataServer ds);

	/**
	 *  Gets the number of local tags.
	 *
	 *  @return			Total number of local tags.
	 */
	public int getNumberOfTags();

	/**
	 *  Gets the number of tags not on local data base.
	 *
	 *  @return			Total number of all remote tags.
	 */
	public int getNumberOfRemoteTags();

	/**
	 *  Gets the number of tags not on local data base being read by a specific dataserver.
	 *
	 *  @return			Total number of all remote tags.
	 */
	public int getNumberOfRemoteTags(DataServer ds);


	/**
	 *  Returns the date when tags were generated.
	 *
	 *  @return			Date when tags were generated.
	 */
	public long getDefinitionDate();

	/**
	 *  Returns TRUE if the tag already exist in the local data base.
	 *
	 *  @param	tagName		Tag name.
	 *  @return			True if this tag exist in the local data base.
	 */
	public boolean tagExist(String tagName);

	/**
	 *  Retrieves the tag object.
	 *
	 *  @param	tagName		Tag name.
	 *  @return			Object containing the tag.
	 */
	public Tag getTag(String tagName);

	/**
	 *  Updates the tag tagName.
	 *
	 *  @param	tagName			Tag name.
	 *  @param	value			Tag value to be updated.
	 */
	public void updateValue(String tagName, String value);

	/**
	 *  Updates the tag tagName.
	 *
	 *  @param	tagName			Tag name.
	 *  @param	value			Tag value to be updated.
	 *  @param	date			Tag date.
	 */
	public void updateValue(String tagName, String value, long date);
	
	/**
	 *  Marks the value of the tag tagName as invalid.
	 */
	public void updateInvalidValue(String tagName);
	/**
	 * Marks the value of tagName as invalid and records the given date with it, in the same way
	 * that updateValue(String, String, long) records a date with a valid value. The overload
	 * without a date records no date.
	 */
	public void updateInvalidValue(String tagName, long date);
	
	/**
	 *  Sets the tag tagName.
	 *
	 *  @param	tagName			Tag name.
	 *  @param	value			Tag value to be set.
	 */
	public void setValue(String tagName, String value);

	/**
	 *  Updates the tag tagName and set its new status.
	 *
	 *  @param	tagName			Tag name.
	 *  @param	value			Tag value to be set.
	 *  @param	date			Tag date.
	 */
	public void setValue(String tagName, String value, long date);
}
