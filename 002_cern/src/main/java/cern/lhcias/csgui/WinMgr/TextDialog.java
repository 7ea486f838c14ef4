/*
 * Non-modal dialog that shows a block of text above an OK button. It appears as soon as it is
 * constructed, and any action event hides it.
 */
package cern.lhcias.csgui.WinMgr;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;

public class TextDialog extends Dialog {
	TextArea texte;
	public TextDialog(Frame parent,String title,String texttodisplay) {
 	super(parent,false);
        setTitle(title);
	resize(450,200);
	setLayout(new BorderLayout());
        texte = new TextArea();
        add("North",texte);
	add("South",new Button("OK"));
        texte.appendText(texttodisplay);
        pack();
	show();
     }
  	public boolean action(Event evt, Object arg) {
    	hide();
        return true;
    }

}
