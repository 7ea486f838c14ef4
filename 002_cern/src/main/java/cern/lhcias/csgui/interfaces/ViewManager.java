package cern.lhcias.csgui.interfaces;

/**
 *  This interface defines the methods that must be implemented 
 *  by all view managers.
 *
 */
public interface ViewManager {
	
	/**
	 *  Indication to ListUI that a Tag needs to be add into the tag views' layout.
	 *
	 *  @param	tagName		Tag name.
	 */
	public void addTag(String tagName);

	/**
	 *  Indication to ListUI that a vector of Tags need to be add into the tag views' layout.
	 *
	 *  @param	addTagsToDraw	Vector of tags needed to be add 
	 *  				into the tag views' layout.
	 */
	public void addTags(TagsView addTagsToDraw);

	/**
	 *  Indication to ListUI that a tag view needs to be added into the tag views' layout.
	 *
	 *  @param	tagView		New tag view included.
	 */
	public void addComponent(TagsView tagView);

	/**
	 *  Indication to ListUI that a Tag needs to be remove from the tag views' layout.
	 *
	 *  @param	tagName		Tag name.
	 */
	public void removeTag(String tagName);

	/**
	 *  Indication to ListUI that a tag view needs to be removed from the tag views' layout.
	 *
	 *  @param	tagView		Tag view to remove.
	 */
	public void removeComponent(TagsView tagView);
	
	/** 
	 *  Stores the tag views state.
	 */
	public void Save();

	/**
	 *  This method makes the tree visible.
	 */
	public void showTree();

	/**
	 *  This method hides the tree.
	 */
	public void hideTree();

	/**
	 *  This method closes the tree.
	 */
	public void close();
}
