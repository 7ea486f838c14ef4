/*
 * Edits the four numeric limits and the process name of one tag held in a TagArrays store. The
 * constructor lays out fixed-position fields and records which store and tag name the OK button
 * will write to. set_param can point the dialog at another store and tag, and set_value fills the
 * fields from any store and tag. On OK the four fields are parsed and written to the tag through
 * setLimits, the process name goes to setDataServerofTag, and the dialog is disposed. Cancel or
 * closing the window only disposes it.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.rtdb.Tag;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class LimitsDialog extends Dialog {
	/**
	 * Set after the first insets adjustment in addNotify, so later calls to addNotify do not grow
	 * the window and shift the controls a second time.
	 */
	boolean fComponentsAdjusted = false;
	Button buttonOK;
	Button buttonCancel;
	TextField textFieldMin;
	Label label1;
	TextField textFieldMax;
	Label label2;
	TextField textFieldLow;
	Label label3;
	TextField textFieldHigh;
	Label label4;
        Label label5;
        TextField textFieldProcessName;
        
        /**
         * Store and tag name that buttonOK_Action writes to; they are set by the constructor or
         * set_param, never by set_value.
         */
        TagArrays c;
        String tagname;
        
        public LimitsDialog(TagArrays t,String tagname,Frame parent,boolean modal) {
		super(parent,modal);
		//{{INIT_CONTROLS
		setLayout(null);
		// Null layout: every control below is placed by absolute bounds from the dialog's top-left
		// corner, and addNotify later shifts those bounds by the insets.
		setVisible(false);
		setSize(396,208);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setForeground(new Color(0));
		setBackground(new Color(12632256));
		buttonOK = new Button();
		buttonOK.setActionCommand("button");
		buttonOK.setLabel("OK");
		buttonOK.setBounds(72,156,84,31);
		buttonOK.setBackground(new Color(12632256));
		add(buttonOK);
		buttonCancel = new Button();
		buttonCancel.setActionCommand("button");
		buttonCancel.setLabel("Cancel");
		buttonCancel.setBounds(168,156,120,31);
		buttonCancel.setBackground(new Color(12632256));
		add(buttonCancel);
		textFieldMin = new TextField();
		textFieldMin.setBounds(60,12,96,36);
		add(textFieldMin);
		label1 = new Label("Min");
		label1.setBounds(12,12,36,36);
		add(label1);
		textFieldMax = new TextField();
		textFieldMax.setBounds(60,60,96,36);
		add(textFieldMax);
		label2 = new Label("Max");
		label2.setBounds(12,60,36,23);
		add(label2);
		textFieldLow = new TextField();
		textFieldLow.setBounds(240,12,108,36);
		add(textFieldLow);
		label3 = new Label("Low limit");
		label3.setBounds(168,24,72,16);
		add(label3);
		textFieldHigh = new TextField();
		textFieldHigh.setBounds(240,60,108,36);
		add(textFieldHigh);
		label4 = new Label("High limit");
		label4.setBounds(168,72,72,16);
		add(label4);
		label5 = new Label("Process Name");
		label5.setBounds(24,108,84,23);
		add(label5);
		textFieldProcessName = new TextField();
		textFieldProcessName.setBounds(144,108,204,36);
		add(textFieldProcessName);
		setTitle("Enter Limits");
		//}}

		//{{REGISTER_LISTENERS
		addWindowListener(new SymWindow(this));
		// One listener serves both buttons and dispatches on the event source.
		SymAction lSymAction = new SymAction();
		buttonCancel.addActionListener(lSymAction);
		buttonOK.addActionListener(lSymAction);
		//}}

    c = t;
    this.tagname = tagname;
    
    }

	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();

		// The size read before this call is the intended client area. Once the peer exists the
		// insets are known, so the window is enlarged by them: insets of 23 on top and 4 on the
		// other sides turn 396x208 into 404x235.
		super.addNotify();

		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
		// Each control moves right by the left inset and down by the top inset, so with the insets
		// above OK goes from (72,156) to (76,179).
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	/**
	 * Same as the four-argument constructor, then replaces the default title.
	 */
	public LimitsDialog(TagArrays t,String tagname,Frame parent,String title,boolean modal) {
		this(t,tagname,parent,modal);
		setTitle(title);
	}

   /**
    * Centres the dialog over its parent before showing it. With the parent at x 100 and width 800
    * and a dialog width of 404, x = 100 + (800 - 404) / 2 = 298; y is found the same way.
    */
   public synchronized void show() {
    Rectangle bounds = getParent().bounds();
    Rectangle abounds = bounds();
    
    move(bounds.x + (bounds.width - abounds.width)/ 2,
         bounds.y + (bounds.height - abounds.height)/2);
    super.show();
	}
       
        /**
         * Points a reused dialog at another store and tag; this only changes where OK writes and
         * leaves the fields as they are.
         */
        public void set_param(TagArrays new_c,String new_tagname) {
         c = new_c;
         tagname = new_tagname;
        }
       
        /**
         * Fills the fields from the given store and tag, independently of the c and tagname
         * fields. getLimits is read as min, max, low, high at indexes 0 to 3, so the array needs
         * at least four entries.
         */
        public void set_value(TagArrays ac,String tagname) {
        
         // get the limits and the process name of the tag
          Tag t = ac.getTag(tagname);
        
          // An unknown tag leaves every field unchanged.
          if (t == null) return;
        
          String s;
        
          double[] l;
          l = t.getLimits();
      
          textFieldMin.setText(String.valueOf(l[0]));
          textFieldMax.setText(String.valueOf(l[1]));
          textFieldLow.setText(String.valueOf(l[2]));
          textFieldHigh.setText(String.valueOf(l[3]));
        
          s = t.getProcessName();
          // A null process name keeps whatever text the field already holds.
          if ( s != null ) textFieldProcessName.setText(s);
         }
        

	/**
	 * Closing the window discards edits in the same way as Cancel.
	 */
	void Dialog1_WindowClosing(WindowEvent event) {
		this.dispose();
	}

	void buttonCancel_Action(ActionEvent event) {
		this.dispose();
	}

	void buttonOK_Action(ActionEvent event) {
		// All four fields are parsed first. Text that is not a number makes the Double constructor
		// throw, so nothing is written and the dialog stays open.
		Double mindb = new Double(textFieldMin.getText());
		Double maxdb = new Double(textFieldMax.getText());
		Double lowdb = new Double(textFieldLow.getText());
                Double highdb = new Double(textFieldHigh.getText());
		
         
                Tag t = c.getTag(tagname);
                // If the tag is no longer in the store, the dialog stays open and nothing changes.
                if ( t == null ) return;
                
                t.setLimits(mindb.doubleValue(),maxdb.doubleValue(),lowdb.doubleValue(),highdb.doubleValue());
                
                // The process name is written through the store rather than the Tag, and it is
                // sent even when the field is empty.
                c.setDataServerofTag(tagname,textFieldProcessName.getText());             

		this.dispose();
	}

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == buttonCancel)
				buttonCancel_Action(event);
			else if (object == buttonOK)
				buttonOK_Action(event);
		}
	}

	/**
	 * Static, so it reaches the dialog through its own field, and it forwards only closing events
	 * whose source is that dialog.
	 */
	static class SymWindow extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == dialog)
				dialog.Dialog1_WindowClosing(event);
		}

private LimitsDialog dialog;
SymWindow(LimitsDialog adaptee) {
    dialog = adaptee;
	}
	}

	
}
