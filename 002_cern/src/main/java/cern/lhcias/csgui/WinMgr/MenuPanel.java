/*
 * Builds a fixed-layout toolbar whose buttons forward to a ViewManager for the current view and to
 * a CentralManager for global running state, the data server, loading and the database view. A
 * text field shows the name from the latest tag click, and that event is kept, so the insert and
 * cut buttons act on whatever was clicked last. Status events switch the fetch button's icon
 * between the stop and fetch images to follow access status. When built with sized true, the panel
 * also gets a tree toggle and an OK button that closes the view manager.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.Events.StatusEvent;
import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.Services.componentsType;
import cern.lhcias.csgui.interfaces.StatusListener;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;
import cern.lhcias.csgui.interfaces.ViewManager;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;

import symantec.itools.awt.ImageButton;
import symantec.itools.awt.shape.VerticalLine;
import symantec.itools.net.RelativeURL;

public class MenuPanel extends Panel implements TagClickedListener,StatusListener {
	ViewManager Vm;
    CentralManager Gstatus;
    /**
     * Records whether showTree was the last tree call; the tree button flips it together with its
     * icon.
     */
    boolean TreeisOn = false;
    boolean Resizable;
  /**
   * Most recent tag click, null until the first one; the multi-insert, component-insert and cut
   * buttons read its source.
   */
  TagClickedEvent tagevt;
    ImageButton imageButtonTree;
    Button buttonOK;
          ImageButton imageButtonNew;
	ImageButton imageButtonOpen;
	ImageButton imageButtonSave;
	ImageButton imageButtonFetch;
	VerticalLine verticalLine1;
	TextField textField1;
	ImageButton imageButtonInsert;
	ImageButton imageButtonCut;
        ImageButton imageButtonMInsert;
        ImageButton imageButtonCInsert;
        ImageButton imageButtonDB;

	public MenuPanel(ViewManager m,CentralManager g, boolean sized) {

    Vm = m;
    Gstatus = g;
    Resizable = sized;

		//{{INIT_CONTROLS
		setLayout(null);
                setSize(684,28);
                      
		setBackground(new Color(12632256));
		imageButtonNew = new ImageButton();
		// Image loading failures are swallowed here and below, which leaves the button without an
		// image instead of failing construction.
		try {imageButtonNew.setImageURL(RelativeURL.getURL("images/newview.gif"));
} catch (MalformedURLException e) {}
	 catch (PropertyVetoException e) {}


		imageButtonNew.setBounds(12,2,24,24);
		add(imageButtonNew);
		imageButtonOpen = new ImageButton();
		try {imageButtonOpen.setImageURL(RelativeURL.getURL("images/open.gif"));
} catch (MalformedURLException e) {}
	 catch (PropertyVetoException e) {}


		imageButtonOpen.setBounds(38,2,24,24);
		add(imageButtonOpen);
		imageButtonSave = new ImageButton();
		try {imageButtonSave.setImageURL(RelativeURL.getURL("images/save.gif"));
} catch (MalformedURLException e) {}
	 catch (PropertyVetoException e) {}


		imageButtonSave.setBounds(64,2,24,24);
		add(imageButtonSave);
		imageButtonFetch = new ImageButton();
		try {imageButtonFetch.setImageURL(RelativeURL.getURL("images/fetch.gif"));
} catch (MalformedURLException e) {}
	 catch (PropertyVetoException e) {}


		imageButtonFetch.setBounds(96,2,25,24);
		add(imageButtonFetch);
		verticalLine1 = new VerticalLine();
		try {verticalLine1.setBevelStyle(1);
} catch (PropertyVetoException e) {}


		verticalLine1.setBounds(128,0,2,28);
		verticalLine1.setBackground(new Color(16777215));
		add(verticalLine1);
		textField1 = new TextField();
		textField1.setBounds(134,1,112,28);
		add(textField1);
		imageButtonInsert = new ImageButton();
		try {imageButtonInsert.setImageURL(RelativeURL.getURL("images/insert.gif"));
} catch (MalformedURLException e) {}
	 catch (PropertyVetoException e) {}


		imageButtonInsert.setBounds(248,2,25,24);
		add(imageButtonInsert);
		imageButtonCut = new ImageButton();
		try {imageButtonCut.setImageURL(RelativeURL.getURL("images/cut.gif"));
} catch (MalformedURLException e) {}
	 catch (PropertyVetoException e) {}


		imageButtonCut.setBounds(332,2,25,24);
		add(imageButtonCut);
		imageButtonMInsert = new ImageButton();
		try {imageButtonMInsert.setImageURL(RelativeURL.getURL("images/minsert.gif"));
} catch (MalformedURLException e) {}
	 catch (PropertyVetoException e) {}
		imageButtonMInsert.setBounds(276,2,25,24);
		add(imageButtonMInsert);
		imageButtonCInsert = new ImageButton();
		try {imageButtonCInsert.setImageURL(RelativeURL.getURL("images/cinsert.gif"));
} catch (MalformedURLException e) {}
	 catch (PropertyVetoException e) {}
		imageButtonCInsert.setBounds(304,2,25,24);
		add(imageButtonCInsert);
                imageButtonDB = new ImageButton();
		try {imageButtonDB.setImageURL(RelativeURL.getURL("images/DB.gif"));
} catch (MalformedURLException e) {}
	 catch (PropertyVetoException e) {}

		imageButtonDB.setBounds(360,2,25,24);
		add(imageButtonDB);

        // Replaces the fetch image set above so the first icon matches the current access status:
        // stop when access is on, fetch otherwise.
        if (Gstatus.getAccessStatus() == true) {
          try {imageButtonFetch.setImageURL(RelativeURL.getURL("images/stop.gif"));
          } catch (Exception ex) {
          }  
        }
        else {
          try {imageButtonFetch.setImageURL(RelativeURL.getURL("images/fetch.gif"));
          } catch (Exception ex) {
          }
        }

		// A single listener handles every button and dispatches by comparing the event source with
		// each field.
		SymAction lSymAction = new SymAction();
		imageButtonNew.addActionListener(lSymAction);
		imageButtonOpen.addActionListener(lSymAction);
		imageButtonSave.addActionListener(lSymAction);
		imageButtonFetch.addActionListener(lSymAction);
		imageButtonInsert.addActionListener(lSymAction);
		imageButtonCut.addActionListener(lSymAction);
                imageButtonMInsert.addActionListener(lSymAction);
                imageButtonCInsert.addActionListener(lSymAction);
                imageButtonDB.addActionListener(lSymAction);
		
                
                // Only a resizable panel gets the tree toggle and OK. Otherwise imageButtonTree
                // and buttonOK stay null and never match an event source.
                if (Resizable == true) {
                  
                  imageButtonTree = new ImageButton();
		  try {imageButtonTree.setImageURL(RelativeURL.getURL("images/tree.gif"));
          } catch (MalformedURLException e) {}
	        catch (PropertyVetoException e) {}


		  imageButtonTree.setBounds(388,2,25,24);
		  add(imageButtonTree);

                  imageButtonTree.addActionListener(lSymAction);

                  buttonOK = new Button();
		  buttonOK.setActionCommand("button");
		  buttonOK.setLabel("OK");
		  buttonOK.setBounds(416,2,25,24);
		  buttonOK.setBackground(new Color(12632256));
		  add(buttonOK);

           	  buttonOK.addActionListener(lSymAction);            
                }

	}

// Tag click Events

    public void receiveTagClicked(TagClickedEvent evt)  {
      // Only the name is shown, but the whole event is kept so the component buttons can reach the
      // view that sent the click.
      textField1.setText(evt.TagName);
      tagevt = evt;
    }
    
 /**
  * Only the accessStatus element is handled: a "true" value selects the stop image and any other
  * value the fetch image. The running state itself is not touched here.
  */
 public void receiveStatus(StatusEvent stevt) { 

      if (stevt.getStatusElement() == "accessStatus") {

        if (stevt.getStatusValue() == "true") {
          try {imageButtonFetch.setImageURL(RelativeURL.getURL("images/stop.gif"));
          } catch (Exception ex) {
          }  
        }
        else {
          try {imageButtonFetch.setImageURL(RelativeURL.getURL("images/fetch.gif"));
          } catch (Exception ex) {
          }
        }  
      }
    }
	
	/**
	 * The last branch handles OK by closing the view manager; an event from any other source falls
	 * through with no effect.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == imageButtonNew)
				imageButtonNew_actionPerformed(event);
			else if (object == imageButtonOpen)
				imageButtonOpen_actionPerformed(event);
			else if (object == imageButtonSave)
				imageButtonSave_actionPerformed(event);
			else if (object == imageButtonFetch)
				imageButtonFetch_actionPerformed(event);
			else if (object == imageButtonInsert)
				imageButtonInsert_actionPerformed(event);
			else if (object == imageButtonCut)
				imageButtonCut_actionPerformed(event);
			else if (object == imageButtonTree)
				imageButtonTree_actionPerformed(event);
                        else if (object == imageButtonMInsert)
				imageButtonMInsert_actionPerformed(event);
                        else if (object == imageButtonCInsert)
				imageButtonCInsert_actionPerformed(event);
                        else if (object == imageButtonDB) 
                                imageButtonDB_actionPerformed(event);
                        else if (object == buttonOK)
                        
                                Vm.close();        
        
	    }

	}

	/**
	 * Opens the modal new-view dialog. It needs a Frame owner, so the parent chain is walked
	 * upward from this panel.
	 */
	void imageButtonNew_actionPerformed(ActionEvent event) {
      // find the enclosing frame to use as the dialog's parent
      Component comp = this;
      do {
        comp = comp.getParent();
      } while ((comp != null) && (comp instanceof Frame == false));
	
      Frame parent_frame;

      // When no ancestor is a Frame, a new Frame that is never shown becomes the owner.
      if (comp == null)  parent_frame = new Frame();
	    else parent_frame = (Frame)comp;
     
      DialogNewView dw = new DialogNewView(parent_frame,true,Resizable);
      // The CentralManager is registered before show, because show on a modal dialog does not
      // return until the dialog closes.
      dw.addOpenViewListener(Gstatus);

      dw.show();
	}

	/**
	 * Loading is left to the CentralManager, which receives the Resizable flag this panel was
	 * built with.
	 */
	void imageButtonOpen_actionPerformed(ActionEvent event) {
                  Gstatus.loadTagsView(Resizable);
	}

	void imageButtonSave_actionPerformed(ActionEvent event) {
      Vm.Save();
	}

	/**
	 * Toggles the global running flag and starts or stops the data server to match, changing the
	 * flag before the server call. The icon is not changed here; receiveStatus changes it when an
	 * access status event arrives.
	 */
	void imageButtonFetch_actionPerformed(ActionEvent event) {
     if (Gstatus.getGlobalRunningStatus() == true) {
        Gstatus.setGlobalRunningStatus(false);
	Gstatus.stopDataServer();
     }
     else  {

        Gstatus.setGlobalRunningStatus(true);
        Gstatus.startDataServer();
     }
	}

	void imageButtonInsert_actionPerformed(ActionEvent event) {
     String name = textField1.getText();
     // An empty field is ignored, so insert needs a name that was typed or set by a tag click.
     if (name != null && name.length() > 0) Vm.addTag(name);
	}
        /**
         * Adds every tag of the last clicked view, but only when a component sent that click; its
         * event source is then cast to TagsView.
         */
        void imageButtonMInsert_actionPerformed(ActionEvent event) {
                if (tagevt != null ) {
     
                  if (tagevt.SentbyComponent == true) {
                    TagsView tv = (TagsView)tagevt.getSource();
                    Vm.addTags(tv);
                  }
                 
                }
	}
                /**
                 * Uses the same condition as multi-insert, but hands the clicked view itself to
                 * the view manager as a component.
                 */
                void imageButtonCInsert_actionPerformed(ActionEvent event) {
                if (tagevt != null ) {
     
                  if (tagevt.SentbyComponent == true) {
                    TagsView tv = (TagsView)tagevt.getSource();
                    Vm.addComponent(tv);
                  }
                 
                }
	}
               /**
                * Opening the database view is left entirely to the CentralManager.
                */
               void imageButtonDB_actionPerformed(ActionEvent event) {
                Gstatus.openDBView();
            }   

     

	/**
	 * The field's text decides what is removed. A name that componentsType accepts as a type
	 * removes the last clicked component view; any other name removes the tag with that name.
	 */
	void imageButtonCut_actionPerformed(ActionEvent event) {
                     String name = textField1.getText();
       
                     if (name != null && name.length() > 0) {
                      
                       if (componentsType.isValidType(name) == true ) {
                         
                         // A type name with no component click behind it removes nothing.
                         if (tagevt != null && tagevt.SentbyComponent == true) {
                          TagsView tv = (TagsView)tagevt.getSource();
                          Vm.removeComponent(tv);
                        }
                       
                     }
                     else Vm.removeTag(name);
                   }
	}


	/**
	 * The icon change comes first inside the try. If it throws, the tree is neither shown nor
	 * hidden and TreeisOn keeps its value, so icon, tree and flag stay in step.
	 */
	void imageButtonTree_actionPerformed(ActionEvent event) {
      if (TreeisOn == true) {
        try {imageButtonTree.setImageURL(RelativeURL.getURL("images/tree.gif"));
          Vm.hideTree();
          TreeisOn = false;
         } catch (Exception ex) {
        }  
      }
      else {
        try {imageButtonTree.setImageURL(RelativeURL.getURL("images/notree.gif"));
          Vm.showTree();
          TreeisOn = true;
        } catch (Exception ex) {
        }  
      }
	}
        
      

    
}
