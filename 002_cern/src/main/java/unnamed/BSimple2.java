/*
 * A label that shows the current value of one named atom read through the comm manager. It starts
 * hidden and orange, registers for status events, and reacts to them: registration adds its atom,
 * visibility shows it and asks the atom's type, and a dropped connection greys it with "Not
 * Connected". When refresh is on, each timer tick calls actionPerformed, which rereads the atom
 * only while the label is showing and renders it by type.
 */
package unnamed;

import cern.lhcias.csgui.MD2Ssupport.AtomType;

import java.awt.Label;

public class BSimple2 extends Label implements java.awt.event.ActionListener , cern.lhcias.csgui.MD2Ssupport.StatusListener {
	/**
	 * Starts named "LongAtom" until setAtom renames it in place; refresh passes this same object
	 * to every read and renders its type and value fields.
	 */
	private cern.lhcias.csgui.MD2Ssupport.Atom atom = new cern.lhcias.csgui.MD2Ssupport.Atom("LongAtom");
	private cern.lhcias.csgui.MD2Ssupport.BCommManager commManager;
	private symantec.itools.util.Timer timer;
	/**
	 * Kept so addNotify can put the timer listener back after removeNotify took it off.
	 */
	private boolean refresh = false;
	private String version = "INDIUM Version 2.0";
public BSimple2() {
	super("BSimple2",Label.CENTER);
	setBackground(java.awt.Color.orange);
	// Stays hidden until a VISIBLE_OK status arrives.
	setVisible(false);
	// Manager and timer are read from static fields of BCommManager when the label is built; later
	// changes to those fields are not seen.
	commManager = cern.lhcias.csgui.MD2Ssupport.BCommManager.c;
	timer = cern.lhcias.csgui.MD2Ssupport.BCommManager.t;
	// With no manager the label gets no status events and refresh returns at once.
	if(commManager!=null)
		commManager.addStatusListener(this);
}
		 /**
		  * Unregisters from the manager and the timer so a removed label no longer receives status
		  * events or ticks.
		  */
		 synchronized public void removeNotify() {
		 	if(commManager!=null)
		 		commManager.removeStatusListener(this);
		 	if(timer!=null)
		 		timer.removeActionListener(this);
		 	super.removeNotify();
		 }
		 /**
		  * Registers again when the label is added back to a container.
		  */
		 public void addNotify() {
		 	super.addNotify();
		 	if(commManager!=null)
		 		commManager.addStatusListener(this);
		 	if(refresh)
		 		setRefresh(true);
		 }
public void onStatus(cern.lhcias.csgui.MD2Ssupport.StatusEvent event) {
	switch(event.Id) {
		case cern.lhcias.csgui.MD2Ssupport.StatusEvent.REGISTER_OK:
			commManager.addAtomToPS(atom);
			setText("[RegisterOK]"); 
			break;
		case cern.lhcias.csgui.MD2Ssupport.StatusEvent.VISIBLE_OK:
			setVisible(true);
			// The type is asked for only on an active manager; otherwise the label shows but keeps
			// its current text.
			if(commManager.isActive()) 
				commManager.getAtomType(atom);
			break;
		case cern.lhcias.csgui.MD2Ssupport.StatusEvent.CONNECTION_DROP:
			setBackground(java.awt.Color.lightGray);
			setText("Not Connected");
			break;
	}
}
public void actionPerformed(java.awt.event.ActionEvent e) {
	// Ticks that arrive while the label is not on screen skip the read.
	if(this.isShowing())
			refresh();
}
public void refresh() {
		if(commManager==null)
			return;
		commManager.read(atom);
		// A value read again shows on the label's own colour, whatever greyed it before.
		if(atom.type!=AtomType.XUNKNOWN)
			setBackground(java.awt.Color.orange);
		switch(atom.type) {
			case AtomType.XBOOLEAN:
				setText(String.valueOf(atom.booleanValue));
				break;
			case AtomType.XINTEGER:
				setText(String.valueOf(atom.integerValue));
				break;
			case AtomType.XLONG:
				setText(String.valueOf(atom.longValue));
				break;
			case AtomType.XFLOAT:
				setText(String.valueOf(atom.floatValue));
				break;	
			case AtomType.XDOUBLE:
				setText(String.valueOf(atom.doubleValue));
				break;	
			case AtomType.XSTRING:
				setText(atom.stringValue);
				break;
			case AtomType.XUNKNOWN:
				// An unknown atom greys the label until a read of a known type.
				super.setBackground(java.awt.Color.lightGray);
				setText("Unknown Atom");
				break;
			default:
		}
}
public void setAtom(String atomName) {
	atom.name=atomName;
	// Without an active manager only the name changes; the renamed atom is passed to addAtomToPS
	// on the next REGISTER_OK.
	if(commManager!=null&&commManager.isActive()) {
		commManager.addAtomToPS(atom);
		commManager.getAtomType(atom);
	}
}
public String getAtom() {
	return (atom.name);
}
/**
 * This listener is on the shared timer at most once.
 */
public void setRefresh(boolean value) {
	// Stored even when there is no timer, so isRefresh still reports the requested value.
	refresh = value;
	if(timer==null)
		return;
	timer.removeActionListener(this);
	if(value)
		timer.addActionListener(this);
}
public boolean isRefresh() {
	return (refresh);
}
public void setVersion(String value) {
	version = value;
}
public String getVersion() {
	return (version);
}
public java.awt.Dimension getPreferredSize() {
	// Fixed at 100 by 24 whatever the text length.
	return new java.awt.Dimension(100,24);
}
}
