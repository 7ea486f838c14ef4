/*
 * A window that shows one TagsView below a menu panel and can add a ComponentsTreeView column to
 * the view's left. The constructor registers the menu panel with the tag-click and status sources,
 * places everything with absolute positions, then shows the frame. Each repaint recomputes sizes
 * from the current frame size, so user resizes are followed. showTree and hideTree add or drop the
 * tree and its click listener and then lay out again, while tag edits go to the view and rebuild
 * any visible tree. close removes the view, menu panel and tree from their adapters, then disposes
 * the frame.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.interfaces.TagsView;
import cern.lhcias.csgui.interfaces.ViewManager;
import cern.lhcias.csgui.rtdb.TagContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FrameViewMgr extends Frame implements ViewManager {
	/**
	 * Pixel width of the tree column; the frame grows by this amount while the tree is shown.
	 */
	static final int TREE_WIDTH = 150;
	/**
	 * Layout modes passed to setComponentsPositions.
	 */
	static final int FIRST_TIME = 0;
	static final int NO_TREE = 1;
	static final int WITH_TREE = 2;
	TagsView tv;
	TagChangeAdapter Adapter;
	OpenViewAdapter op;
	CentralManager Gstatus;
	MenuPanel mpanel;
	TagClickedAdapter TCadapter;
	ComponentsTreeView cTV;
	/**
	 * True while cTV is added; it decides whether layouts reserve TREE_WIDTH on the left.
	 */
	boolean viewIsDisplayed = false;
	int Width; //largura final da janela
	int Height; //altura final da janela
	int MPheight; // altura do painel de menus
	int TVheight; // altura da vista do componentes
	int LHeight; // altura da vista dos componentes mais o menu
	Insets is; // insets do frame

	public FrameViewMgr(int width, int   height, 	TagContainer tagC,String name,TagChangeAdapter Adapter, 
						TagClickedAdapter TCadapter, OpenViewAdapter op,String title, CentralManager cm,TagsView tv){
        //Variaveis de instancia
		this.op=op;
	    Gstatus=cm;
        //Construir o objecto Menu Panel
	    this.TCadapter = TCadapter;
		this.Adapter = Adapter;
	    Width=width;       
	    Height=height;
		this.tv = tv;
	    mpanel=new MenuPanel(this,Gstatus,true);  
	    TCadapter.addTagClickedListener(mpanel);
	    Gstatus.addStatusListener(mpanel);
		//{{INIT_CONTROLS
		setLayout(null);
		setBackground(new Color(12632256));
		setTitle(title);
        //adicionar o painel de menus
		if(cm.getMenuBar())
	    	add(mpanel);
		
	    // Measured even when the menu bar is not added, with a 2 pixel gap below it.
	    MPheight=mpanel.getSize().height+2;
	    
	    is = getInsets();
	    // Insets can be zero before the frame is shown, so 25 top and 5 left are used as defaults.
	    if(is.top <1) is.top =25;
		if(is.left <1) is.left=5;
	    
		// Must follow the setting of MPheight and the insets, since every position depends on
		// them.
		setComponentsPositions(FIRST_TIME);
		add((Component)tv);
		
		addWindowListener(new SymWindow(this));
		//}}
		show();
		} 
	public synchronized void show()
	{
	    move(50,50);
	    super.show();
	}
	void setComponentsPositions(int where) {
	switch(where) {
	case FIRST_TIME:
		 // Width 400, height 300, MPheight 32 and insets top 25, left 5, right 0 and bottom 0 give
		 // a 405 x 357 frame, with the view at (5, 57).
		 TVheight=Height;
 		 LHeight=Height+MPheight;
		 setSize   (is.left + is.right + Width, is.top + is.bottom + LHeight);
		 mpanel.setLocation      (is.left, is.top);
		 tv.setBounds(is.left,  MPheight +   is.top, Width,TVheight);
		 break;
	// Reuses LHeight and TVheight from the last layout or repaint.
	case NO_TREE:
			 setSize   (is.left + is.right + Width,   is.top + is.bottom + LHeight);
			 tv.setBounds(is.left,  MPheight +   is.top, Width,TVheight);
			 break;
	case WITH_TREE:
			 // The frame is widened rather than the view narrowed, so the view keeps its width
			 // beside the tree.
			 setSize(is.left + is.right + Width+TREE_WIDTH, is.top + is.bottom + LHeight);
			 cTV.setBounds     (is.left, MPheight + is.top, TREE_WIDTH,TVheight);
			 tv.setBounds(is.left+TREE_WIDTH,  MPheight + is.top,        Width,TVheight);
			 break;
		}
		}
	public void update(Graphics g) {
	  calculateSize();	
	                
	  super.update(g);
	  };
	void calculateSize() {
		  // Reverses the layout arithmetic: a 357 pixel frame with MPheight 32 and top inset 25
		  // gives Height 300.
		  Height         = getSize().height- MPheight - is.top - is.bottom;
		  TVheight       = this.Height;
		  LHeight        = TVheight + MPheight ;
		  Width          = getSize().width -  is.left        -is.right ;
		  if(viewIsDisplayed) { 
		                        // With the tree shown, the view gets what remains of the width
		                        // after the tree column.
		                        Width-=TREE_WIDTH;
		                        tv.setBounds(is.left+TREE_WIDTH,  MPheight + is.top,        Width,TVheight);
		                        cTV.setBounds     (is.left, MPheight + is.top,        TREE_WIDTH,TVheight);
		                        }
		  else{                 tv.setBounds(is.left,  MPheight +is.top, Width, TVheight);
		  
		  
		  }
		  }
	
	public void showTree() {
		// Builds a tree only when none is shown, so repeated calls do not stack trees.
		if(viewIsDisplayed==false){
	    	cTV = new ComponentsTreeView();
			cTV.createStructure(tv);
			cTV.addTagClickedListener(TCadapter);
			setComponentsPositions(WITH_TREE);
			add(cTV);
			// The tree both sends clicks into TCadapter and listens to it for clicks made
			// elsewhere.
			TCadapter.addTagClickedListener(cTV);
			cTV.show();
			}
		viewIsDisplayed=true;   
	}
	public void hideTree() {
		if(viewIsDisplayed){
			remove(cTV);
			TCadapter.removeTagClickedListener(cTV);
			cTV=null;
			setComponentsPositions(NO_TREE);
		}
		viewIsDisplayed=false;
	}
	public void addTag(String tagName){
		tv.addTag(tagName);
		// The tree is rebuilt from the whole view after each change.
		if(viewIsDisplayed && cTV!=null)
			cTV.createStructure(tv);
	}
	public void addTags(TagsView vp) {
		tv.addTag(vp.getTagNames());
		if(viewIsDisplayed && cTV!=null)
			cTV.createStructure(tv);
	}
	public void addComponent(TagsView tag){
		tv.addTag(tag);
		if(viewIsDisplayed && cTV!=null)
			cTV.createStructure(tv);
	}
	public void removeTag(String tagName){
		tv.removeTag(tagName);
		if(viewIsDisplayed && cTV!=null)
			cTV.createStructure(tv);	
	}
	public void removeComponent(TagsView tag){
		tv.removeTag(tag);
		if(viewIsDisplayed && cTV!=null)
			cTV.createStructure(tv);
	}
	public void Save(){
	  Gstatus.Save(tv);
	}
	
	/**
	 * Passes closing to the frame only when the event comes from that frame.
	 */
	static class SymWindow extends WindowAdapter {
		private FrameViewMgr frame;
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == frame)
				frame.Frame1_WindowClosing(event);
		}

		SymWindow(FrameViewMgr adaptee) {
			frame = adaptee;
		}
	}

	void Frame1_WindowClosing(WindowEvent event) {
		close();
	}
	
	public void close() {
	//Remover Adapters
	Adapter.removeTagChangeListener(tv);
	Gstatus.removeStatusListener(mpanel);
    TCadapter.removeTagClickedListener(mpanel);
	// cTV is null while the tree is hidden.
	if(cTV!=null)
	TCadapter.removeTagClickedListener(cTV);
	dispose();
	}
}
