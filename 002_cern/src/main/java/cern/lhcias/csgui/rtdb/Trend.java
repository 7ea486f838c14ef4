package cern.lhcias.csgui.rtdb;

import cern.lhcias.csgui.interfaces.tagHistory;

import java.util.Date;

/* Stores the history of a tag */
public class Trend implements tagHistory {
  public static final int MAX_VALUES=100;
  public int nb_values;

  private double value[] = new double[MAX_VALUES];
  private long date[] = new long[MAX_VALUES];
  private boolean value_set[] = new boolean[MAX_VALUES];  //If true value is valid

  /* Constructor */
  public Trend() {
    initHistory();
  }

  /* init history point number */
  public void initHistory() {
    nb_values=0;
  }

  /* init history point number */
  public void initHistory(int max_point) {
    int i;
    // Depth is capped at the array size; e.g. 150 becomes 100.
    if (max_point>=MAX_VALUES) max_point=MAX_VALUES;
    // Only the newly exposed slots are invalidated; a smaller max_point just shrinks nb_values and
    // keeps old data.
    for(i=nb_values;i<max_point;i++) value_set[i]=false; //Invalidate new points.
    nb_values=max_point;
  }

  /* Return the maximum number of values that can be stored */
  public int getMaximumDepth() {
    return MAX_VALUES;
  }

  /* Return the number of values that are actually stored */
  public int getHistoryDepth() {
    return nb_values;
  }

  /* Return a double table TrendValue */
  public double[] getDoubleValues() {
    // Returns the whole internal array, all MAX_VALUES slots; only the first getHistoryDepth()
    // entries are meaningful and changes affect this trend.
    return value;
  }

  /* Return a integer table TrendValue */
  public int[] getIntValues() {
    int i;
    // Values are truncated toward zero, e.g. 2.9 becomes 2.
    int [] x = new int[nb_values];
    for (i=0;i<nb_values;i++)
      x[i]=(new Double(value[i])).intValue();
    return x;
  }

  /* Return the times */
  public long[] getDates() {
    return date;
  }

  /* Return the validities */
  public boolean[] getValidities() {
    return value_set;
  }

  /* Converts a Trend into its string representation */
  public String toString() {
    int i;
    String trendstring=new String();

    for (i=0;i<nb_values;i++) {
        // Invalid points are left out of the text entirely.
        if (value_set[i])  {
            trendstring=trendstring.concat(String.valueOf(value[i])+
                                           ","+
                                           (new Date(date[i])).toGMTString()+"\n");
        }
    }
    return trendstring;
  }

  /******************************************************************************/
  /* Insert new value at the end of the trend; the oldest value is dropped if the buffer is full */
  public void insertValue(int x) {
    insertValue(new Integer(x).doubleValue());
  }

  /******************************************************************************/
  /* Insert new value at the end of the trend; the oldest value is dropped if the buffer is full */
  public void insertValue(double x) {
    insertValue(x,(new Date()).getTime());
  }

  /******************************************************************************/
  /* Insert new value at the end of the trend; the oldest value is dropped if the buffer is full */
  public void insertValue(int x, long timestamp) {
    insertValue(new Integer(x).doubleValue(),timestamp);
  }

  /******************************************************************************/
  /* Insert new value at the end of the trend; the oldest value is dropped if the buffer is full */
  public void insertValue(double x, long timestamp) {
    // Appends while there is room; once full, each insert shifts everything left by one, dropping
    // index 0.
    if (nb_values<MAX_VALUES) {
      value[nb_values]=x;
      date[nb_values]=timestamp;
      value_set[nb_values]=true;
      nb_values++;
    } else {
      int i;
      for (i=0;i<MAX_VALUES-1;i++) {
        value[i]=value[i+1];
        date[i]=date[i+1];
        value_set[i]=value_set[i+1];
      }
      // Here nb_values equals MAX_VALUES, so the newest point goes in the last slot.
      value[nb_values-1]=x;
      date[nb_values-1]=timestamp;
      value_set[nb_values-1]=true;
    }
  }

  /******************************************************************************/
  /* Insert an invalid point at the end of the trend; the oldest value is dropped if the buffer is full */
  public void insertInvalidValue() {
    insertInvalidValue((new Date()).getTime());
  }

  /******************************************************************************/
  /* Insert an invalid point at the end of the trend; the oldest value is dropped if the buffer is full */
  public void insertInvalidValue(long timestamp) {
    if (nb_values<MAX_VALUES) {
      // The value slot is left unchanged; readers must check value_set before using it.
      date[nb_values]=timestamp;
      value_set[nb_values]=false; //Invalidate point
      nb_values++;
    } else {
      int i;
      for (i=0;i<MAX_VALUES-1;i++) {
        value[i]=value[i+1];
        date[i]=date[i+1];
        value_set[i]=value_set[i+1];
      }
      date[nb_values-1]=timestamp;
      value_set[nb_values-1]=false;  //Invalidate point
    }
  }

  /******************************************************************************/
}
