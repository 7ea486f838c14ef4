package cern.lhcias.csgui.Events;

import java.util.EventObject;

/**
 * Event asking for a new view; the empty strings and zero sizes are the defaults when only the
 * source is given.
 */
public class OpenViewEvent extends EventObject
{
  String viewType = "";        // Type of the new view
  boolean newWindowFlag = false;       // If true, force the new view to be opened in a separate, new window
  String config = ""; // Configuration of the new views (like path of configuration module, page name or column/row for buttons
  int width=0, height=0;

  public OpenViewEvent(Object source)
  {
    super(source);
  }

  /**
   * Package-private, so only classes in this package can build a fully filled event in one call.
   */
  OpenViewEvent(Object source, String viewType, boolean newWindowFlag, String config, int width, int height)
  {
    super(source);
    this.viewType = viewType;
    this.newWindowFlag = newWindowFlag;
    this.config = config;
    this.width = width;
    this.height = height;
  }


  public void setViewType(String viewType)
  {
    this.viewType = viewType;
  }

  public String getViewType()
  {
    return viewType;
  }

  public void setNewWindowFlag(boolean newWindowFlag)
  {
    this.newWindowFlag = newWindowFlag;
  }

  public boolean getNewWindowFlag()
  {
    return newWindowFlag;
  }

  public void setConfig(String config)
  {
    this.config = config;
  }

  public String getConfig()
  {
    return config;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public int getWidth()
  {
    return width;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public int getHeight()
  {
    return height;
  }

}
