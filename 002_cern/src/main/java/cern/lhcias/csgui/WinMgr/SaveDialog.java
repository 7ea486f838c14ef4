/*
 * Modal dialog that asks for a configuration name and publishes the given view's configuration
 * under that name through the configurationMgr. Construction itself shows the dialog, so the
 * constructor returns only after Save or Cancel disposes it.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextField;

 class SaveDialog extends Dialog {
 
   TextField configname;
   Button OKButton;
   Button CancelButton;
   Frame dw;
   TagsView tv;
   configurationMgr cM;

   SaveDialog(TagsView v,configurationMgr n,Frame f) {
     super(f,"Enter configuration name",true);
     cM = n;
     tv = v;
     dw = f;
   	 resize(300,150);
	 setLayout(new FlowLayout());
	 OKButton=new Button("Save");
         add(OKButton);
	 CancelButton=new Button("Cancel");
         add(CancelButton);
         configname=new TextField(10);
         add(configname);
	 pack();
         show();
  }

   /**
    * Returning true consumes every action event, including ones from the text field, which neither
    * button branch handles.
    */
   public boolean action(Event evt, Object arg) {
	if (evt.target == OKButton)  {
   		// Closed before publishing so the modal wait ends whatever publishing does.
   		dispose(); // don't forget to close it
                 
                 cM.publishWindowConfiguration(tv,configname.getText());
                 
        }
        if (evt.target == CancelButton) {
                 dispose();        
        }
        return true;
    }
 }
