package cern.lhcias.csgui.interfaces;

/**
 *  This interface defines the methods that must be implemented
 *  by all tag history buffers.
 *
 */
public interface tagHistory {

	/**
	 *  Initializes the tag history.
	 */
	public void initHistory();

	/**
	 *  Gets the tag history maximum depth.
	 *
	 *  @return			Maximum depth of this tag history.
	 */
	public int getMaximumDepth();

	/**
	 *  Gets the tag current history depth.
	 *
	 *  @return			Current history depth.
	 */
	public int getHistoryDepth();

	/**
	 *  Gets the double values stored in the buffer in a vector format.
	 *
	 *  @return			Values in the buffer.
	 */
	public double[] getDoubleValues();

	/**
	 *  Gets the int values stored in the buffer in a vector format.
	 *
	 *  @return			Values in the buffer.
	 */
	public int[] getIntValues();

	/**
	 *  Gets the date values stored in the buffer in a vector format.
	 *
	 *  @return			Values in the buffer.
	 */
	public long[] getDates();

	/**
	 *  Gets the validities of the values in the buffer in a vector format.
	 *
	 *  @return			Values in the buffer.
	 */
	public boolean[] getValidities();

	/**
	 *  Gets values stored in the buffer in a string.
	 *
	 *  @return			String describing the buffer
	 *  			and its values.
	 */
	public String toString();

	/**
	 *  Inserts a double value to the buffer, stored with no date.
	 *
	 *  @param	value		Value to insert to the buffer.
	 */
	public void insertValue(double value);

	/**
	 *  Inserts an integer value to the buffer, stored with no date.
	 *
	 *  @param	value		Value to insert to the buffer.
	 */
	public void insertValue(int value);

	/**
	 *  Inserts an integer value to the buffer, stored with a given date.
	 *
	 *  @param	value		Value to insert to the buffer.
	 *  @param	date		Date to keep with the tags.
	 */
	public void insertValue(int value, long date);

	/**
	 *  Inserts a double value to the buffer, stored with a given date.
	 *
	 *  @param	value		Value to insert to the buffer.
	 *  @param	date		Date to keep with the tags.
	 */
	public void insertValue(double value, long date);
	
	/**
	 *  Inserts an invalid value to the buffer, stored with no date.
	 */
	public void insertInvalidValue();
	
	/**
	 *  Inserts an invalid value to the buffer, stored with a given date.
	 *  
	 *  @param	date		Date to keep with the tags.
	 */
	public void insertInvalidValue(long date);
}
