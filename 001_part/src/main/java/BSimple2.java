import cern.lhcias.csgui.MD2Ssupport.AtomType;
import cern.lhcias.csgui.MD2Ssupport.StatusEvent;
import cern.lhcias.csgui.MD2Ssupport.StatusListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import symantec.itools.util.Timer;

/**
 * A label that displays one atom's value, driven by status events from the shared comm manager
 * and, optionally, by the shared timer.
 */
public class BSimple2 extends Label implements ActionListener, StatusListener {

   private cern.lhcias.csgui.MD2Ssupport.BCommManager commManager;
   private Timer timer;
   private cern.lhcias.csgui.MD2Ssupport.Atom atom = new cern.lhcias.csgui.MD2Ssupport.Atom("LongAtom");
   private boolean refresh = false;
   private String version = "INDIUM Version 2.0";

   public BSimple2() {
      super("BSimple2", CENTER);
      setBackground(Color.orange);
      setVisible(false);
      
      // Both come from static fields, so every instance shares one manager and one timer; if the
      // manager is null no status events ever arrive.
      commManager = cern.lhcias.csgui.MD2Ssupport.BCommManager.c;
      timer = cern.lhcias.csgui.MD2Ssupport.BCommManager.t;
      
      if (commManager != null) {
         commManager.addStatusListener(this);
      }
   }
   /**
    * Deregisters before the peer goes away so the manager and the timer do not keep calling into a
    * removed component.
    */
   public synchronized void removeNotify() {
      if (commManager != null) commManager.removeStatusListener(this);
      if (timer != null) timer.removeActionListener(this);
      super.removeNotify();
   }
   /**
    * Registers again when the label is added back to a container.
    */
   public void addNotify() {
      super.addNotify();
      if (commManager != null) commManager.addStatusListener(this);
      if (refresh) setRefresh(true);
   }
   public void onStatus(StatusEvent event) {
      switch (event.Id) {
         // REGISTER_OK registers the atom with the manager; VISIBLE_OK shows the label and asks for
         // the atom type; CONNECTION_DROP marks the label as disconnected.
         case StatusEvent.REGISTER_OK: {
            commManager.addAtomToPS(atom);
            setText("[RegisterOK]");
         }
         break;
         case StatusEvent.VISIBLE_OK: {
            setVisible(true);
            if (commManager.isActive()) {
               commManager.getAtomType(atom);
            }
         }
         break;
         case StatusEvent.CONNECTION_DROP: {
            setBackground(Color.lightGray);
            setText("Not Connected");
         }
         break;
      }
   }
   public void actionPerformed(ActionEvent event) {
      // Timer ticks are ignored while the label is not on screen, so hidden labels do not read
      // from the manager.
      if (isShowing()) refresh();
   }

   public void refresh() {
      if (commManager == null) return;
      commManager.read(atom);
      // A value read again shows on the label's own colour, whatever greyed it before.
      if (atom.type != AtomType.XUNKNOWN) setBackground(Color.orange);
      switch (atom.type) {
         case AtomType.XBOOLEAN: {
            setText(String.valueOf(atom.booleanValue));
         }
         break;
         case AtomType.XINTEGER: {
            setText(String.valueOf(atom.integerValue));
         }
         break;
         case AtomType.XLONG: {
            setText(String.valueOf(atom.longValue));
         }
         break;
         case AtomType.XFLOAT: {
            setText(String.valueOf(atom.floatValue));
         }
         break;
         case AtomType.XDOUBLE: {
            setText(String.valueOf(atom.doubleValue));
         }
         break;
         case AtomType.XSTRING: {
            setText(atom.stringValue);
         }
         break;
         case AtomType.XUNKNOWN: {
            super.setBackground(Color.lightGray);
            setText("Unknown Atom");
         }
         break;
      }
   }
   /**
    * The name is changed even when the manager is inactive; registration then waits for the next
    * REGISTER_OK or VISIBLE_OK event.
    */
   public void setAtom(String atomName) {
      atom.name = atomName;
      if (commManager != null && commManager.isActive()) {
         commManager.addAtomToPS(atom);
         commManager.getAtomType(atom);
      }
   }
   public String getAtom() {
      return atom.name;
   }
   /**
    * Adds or removes this label as a timer listener; it is on the timer at most once.
    */
   public void setRefresh(boolean refresh) {
      this.refresh = refresh;
      if (timer == null) return;
      timer.removeActionListener(this);
      if (refresh) timer.addActionListener(this);
   }
   public boolean isRefresh() {
      return refresh;
   }

   public void setVersion(String version) {
      this.version = version;
   }
   public String getVersion() {
      return version;
   }
   public Dimension getPreferredSize() {
      return new Dimension(100, 24);
   }
}
