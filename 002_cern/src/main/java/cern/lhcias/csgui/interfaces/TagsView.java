package cern.lhcias.csgui.interfaces;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Services.configurationMgr;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 *  This interface defines the methods that must be implemented
 *  by all tag views.
 *
 */
public interface TagsView extends TagChangeListener {

	/**
	 *  Instantiates the tag view.
	 *
	 *  @param	ta		Tag container array.
	 *  @param	graphConf	Tag view configuration string.
	 */
	public void instantiate(TagArrays ta, String graphConf, TagChangeAdapter tagChangeAdapter,
				 TagClickedAdapter myListener, OpenViewAdapter openViewAdapter,
				 configurationMgr configMgr, AlarmAdapter alarmAdapter);

	/** 
	 *  Removes a tag view.
	 */
	public void removeNotify();

	/**
	 *  Sets the bounds for the graph tag view.
	 *
	 *  @param	x			x.
	 *  @param	y			y.
	 *  @param	width		Width.
	 *  @param	height		Height.
	 */
	public void setBounds(int x, int y, int width, int height);

	/**
	 *  Get the bounds of the graph tag view.
	 *
	 *  @return			Rectangle describing the bounds of the tag view.
	 */
	public Rectangle getBounds();

	/**
	 *  Gets the preferred size of the graph tag view.
	 *
	 *  @return			Dimensions of tag view.
	 */
	public Dimension getPreferredSize();

	/**
	 *  Refreshes the tag view.
	 */
	public void repaint();

	/**
	 *  Gets a global configuration description string.
	 *
	 *  @return			Global configuration string.
	 */
	public String toString();

	/**
	 *  Sets the configuration string of a tag view.
	 *
	 *  @param	graphConf	Configuration string.
	 */   
	public void setConfig(String graphConf);

	/**
	 *  Adds a tag to this tag view.
	 *
	 *  @param	tagName		Tag name.
	 */
	public void addTag(String tagName);

	/**
	 *  Adds a vector of tags from table to this tag view.
	 *
	 *  @param	tagsToDraw		Vector of tags to draw.
	 */
	public void addTag(Vector tagsToDraw);

	/**
	 *  Adds a vector of tags from another tag view to this tag view.
	 *
	 *  @param 	tagView		Another tag view.
	 */
	public void addTag(TagsView tagView);

	/**
	 *  Removes a tag from this tag view.
	 *
	 *  @param	tagName		Tag name.
	 */
	public void removeTag(String tagName);

	/**
	 *  Removes a vector of tags from this tag view.
	 *
	 *  @param	tagsToRemove	Vector of tags to remove.
	 */
	public void removeTag(Vector tagsToRemove);

	/**
	 *  Removes a vector of tags of another tag view from this tag view.
	 *
	 *  @param	tagView		Another tag view.
	 */
	public void removeTag(TagsView tagView);

	/**
	 *  Sets a given property value.
	 *
	 *  @param	tagName		Name of the tag to change.
	 *  @param	property	Property to change.
	 *  @param	value		New property value.
	 */
	public void setProperty(String tagName, String property, String value);

	/**
	 *  Adds the tag clicked listener al.
	 *
	 *  @param	al			Tag clicked listener to be added.
	 */
	public void addTagClickedListener(TagClickedListener al);

	/**
	 *  Removes the tag clicked listener al.
	 *
	 *  @param	al			Tag clicked listener to be removed.
	 */
	public void removeTagClickedListener(TagClickedListener al);

	/**
	 *  Adds the open view listener al.
	 *
	 *  @param	al			Open view listener to be added.
	 */
	public void addOpenViewListener(OpenViewListener al);

	/**
	 *  Removes the open view listener al.
	 *
	 *  @param	al			Open view listener to be removed.
	 */
	public void removeOpenViewListener(OpenViewListener al);

	/**
	 *  Adds a mouse listener.
	 *
	 *  @param  ml			Mouse listener to be added.
	 */
	public void addMouseListener(MouseListener ml);

	/**
	 *  Adds the alarm listener al.
	 *
	 *  @param	al			Alarm listener to be added.
	 */
	public void addAlarmListener(AlarmListener al);

	/**
	 *  Removes the alarm listener al.
	 *
	 *  @param	al			Alarm listener to be removed.
	 */
	public void removeAlarmListener(AlarmListener al);

	/**
	 *  Gets the number of components of the graph tag view.
	 *
	 *  @return			Getting the number of components inside the graph tag view.
	 */
	public int getComponentNb();

	/**
	 *  Retrieves the list of components.
	 *
	 *  @return			Vector of components in the graph tag view.
	 */
	public Vector getComponentsList();

	/**
	 *  Gets the set of tagnames from the tag table of this graph view.
	 *
	 *  @return			Tag table of this graph view.
	 */
	public Vector getTagNames();

	/**
	 *  Gets the set of names of the local tags of this graph view.
	 *
	 *  @return			Vector of local tag names.
	 */
	public Vector getLocalTagNames();

	/**
	 *  Gets the type of the graph view.
	 *
	 *  @return			Graph view type.
	 */
	public String getViewType();

	/**
	 *  Gets a vector of strings with the possible types of graph tag view.
	 *
	 *  @return			Vector of the possible types.
	 */
	public Vector getPossibleTypes();

	/**
	 *  Tells if an object implements one of the possible types of tag views of this class.
	 *
	 *  @param	type		Type to compare.
	 *  @return			True if the protocol corresponds to this tag view, false otherwise.
	 */
	public boolean doYouImplement(String type);

}
