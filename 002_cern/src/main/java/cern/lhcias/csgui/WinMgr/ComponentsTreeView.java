/*
 * Shows a view and its nested views as a tree, with each view's local tag names as leaves.
 * Choosing a node fires a TagClickedEvent to the registered listeners. A click from a view selects
 * that view's node. Views and their nodes are paired in one vector, so createStructure must run
 * before any selection lookup.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import symantec.itools.awt.TreeNode;
import symantec.itools.awt.TreeView;

public class ComponentsTreeView extends TreeView implements TagClickedListener {
    /**
     * Alternates view and node: index 2n holds a view and 2n+1 holds its node, so lookups step one
     * place from the indexOf result. Tag leaves are not recorded here.
     */
    Vector ComponentsNodes;

    Vector myListeners = new Vector();

public ComponentsTreeView() {
	super();
	setLayout(null);
	setBackground(new Color(0x00ffffff));
	addActionListener(new MyActionListener());
}


    /**
     *
     * @param topLevelDev TagsView for a full structure. 
     */

public void createStructure (TagsView topLevelDev)
	{	
	// Clears the tree and the pairing vector together so the indexes stay matched.
	clear();
	ComponentsNodes = new Vector();
	
	appendComponent (topLevelDev, null);
	repaint();
	}

public void setSelectedComponent (TagsView dev)
	{
	int i = ComponentsNodes.indexOf(dev);
	if(i>-1)
		setSelectedNode((TreeNode) ComponentsNodes.elementAt(i+1));
	}

public TagsView getSelectedComponent() {
	TreeNode node = getSelectedNode();
	if(node==null) return null;
	int i = ComponentsNodes.indexOf(node);
	// A tag leaf is not in the vector, so selecting one gives null here.
	if(i==-1) return null;
	else return (TagsView) ComponentsNodes.elementAt(i-1);
}


	/**
	 * Depth-first: each view is recorded with its node before its children, and null children and
	 * null tag names are skipped.
	 */
	void appendComponent (TagsView comp, TreeNode father)
		{
		TreeNode treeNode = new TreeNode(comp.getViewType(),this);
		ComponentsNodes.addElement(comp);
		ComponentsNodes.addElement(treeNode);
	
		if(father==null)
			this.append(treeNode);
		else
			this.addChild(treeNode,father);
		
		Vector compComponents = comp.getComponentsList();
		if(compComponents!=null)
			for(int i=0;i<compComponents.size();i++)
				if(compComponents.elementAt(i)!=null)	appendComponent((TagsView) compComponents.elementAt(i),treeNode);
			
			
		// Now we have to treat tags.
		Vector localTags = comp.getLocalTagNames();
		if(localTags!=null)
			for(int i=0;i<localTags.size();i++)
				if(localTags.elementAt(i)!=null)
					addChild (new TreeNode((String) localTags.elementAt(i)),treeNode);
		}
	
public synchronized void addTagClickedListener(TagClickedListener l) {
    myListeners.addElement(l);
}
	
public synchronized void removeTagClickedListener(TagClickedListener l) {
	myListeners.removeElement(l);
}

/**
 * Listeners are called in the order they were added.
 */
void fireTagClickedEvent(Object source, String name, boolean b) {
    TagClickedEvent event = new TagClickedEvent(source);
    event.setTagName(name);
    event.setSentbyComponent(b);
    for(int k=0; k<myListeners.size();k++)
	((TagClickedListener) myListeners.elementAt(k)).receiveTagClicked(event);
}


/**
 * Selects the node of the component that sent the event, if it was sent by a component.
 */
public void receiveTagClicked(TagClickedEvent e) {
	// Only clicks marked as sent by a component move the selection; others are ignored.
	if(e.SentbyComponent)
		{
			TagsView source = (TagsView) e.getSource();
			if(source!=null)
				this.setSelectedComponent(source);
		}
	}
	
		

	class MyActionListener implements ActionListener
		{
		public void actionPerformed(ActionEvent e)
			{
			// A selected view node fires with the view as source and the flag true. A selected tag
			// leaf fires with the action's source and the flag false. With neither, nothing fires.
			TagsView selComp  = getSelectedComponent();
			String tag = getSelectedText();
			
			if(selComp!=null)
				fireTagClickedEvent(selComp,tag,true);
			else if(tag!=null)
				fireTagClickedEvent(e.getSource(), tag, false);
			}
		}
}
