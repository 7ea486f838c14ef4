/*
 * Non-modal dialog that asks for one value per tag, each labelled with its name and validity
 * string, and hands the accepted name/value pairs to a dgslCommand. Each value is checked against
 * its validity with Evaluate.isInsideLimits. Any empty or out-of-range field beeps and reopens the
 * dialog without sending anything.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.Utils.Evaluate;
import cern.lhcias.csgui.Utils.dgslCommand;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.util.Vector;

public class TagsInputDialog extends Dialog {
   TextField [] TagsValue ;
   String [] TagNames;
   String [] Validity;
   int TagNb;
   Button OKButton;
   Button CancelButton;
   dgslCommand c;
   /**
    * Validy must hold at least as many entries as Names, matched by index. With an empty Names the
    * dialog has no fields, and OK sends an empty Vector.
    */
   public TagsInputDialog(dgslCommand cc,Vector Names,Vector Validy,String title) {
     super(new Frame(),title,false);
     int i;
     c=cc;
     if (Names.size() > 0) {
       TagNb=Names.size();
       TagNames = new String[TagNb];
       Validity = new String[TagNb];
	for (i=0;i<TagNb;i++) {
          TagNames[i]=(String)Names.elementAt(i);
	  Validity[i]=(String)Validy.elementAt(i);
        }
      }
   	resize(450,60);
	setLayout(new FlowLayout());
	OKButton=new Button("OK");
        add(OKButton);
	CancelButton=new Button("Cancel");
        add(CancelButton);
        TagsValue= new TextField[TagNb];
	for (i=0;i<TagNb;i++) {
	  add(new Label(TagNames[i],Label.LEFT));
          add(new Label("/"+Validity[i],Label.LEFT));
          TagsValue[i]=new TextField(10);
          add(TagsValue[i]);
	}
	pack();
  }
  /**
   * Any action hides the dialog first, and Cancel ends there. For OK, names A and B with values 3
   * and 7 give the Vector [A, 3, B, 7].
   */
  public boolean action(Event evt, Object arg) {
    hide();
    if (evt.target == OKButton)  {
      Vector l = new Vector();
      int i;
      for (i=0;i<TagNb;i++) {
	String Evalue=TagsValue[i].getText();
        if (Evalue != null && Evalue.length() > 0) {
          if (Evaluate.isInsideLimits(Evalue,Validity[i])) {
	    l.addElement(TagNames[i]);
	    l.addElement(Evalue);
	  } else {
     	    getToolkit().beep();
      	    show();
            return true;
	  }
        }
        else {
          getToolkit().beep();
      	  show();
          return true;
        }
      }
      c.setValues(l);
    }
    return true;
  }

}
