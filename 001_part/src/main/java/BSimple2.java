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
   private symantec.itools.util.Timer timer;;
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
         // Status 0 registers the atom with the manager; status 1 shows the label and asks for the
         // atom type; status 2 marks the label as disconnected.
         case 0: {
            commManager.addAtomToPS(atom);
            setText("[RegisterOK]");
         }
         break;
         case 1: {
            setVisible(true);
            if (commManager.isActive()) {
               commManager.getAtomType(atom);
            }
         }
         break;
         case 2: {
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
      if (atom.type != 6) setBackground(Color.orange);
      // atom types: 0 boolean, 1 short, 2 int, 3 float, 4 double, 5 string, 6 unknown
      switch (atom.type) {
         case 0: {
            setText(String.valueOf(atom.booleanValue));
         }
         break;
         case 1: {
            setText(String.valueOf(atom.integerValue));
         }
         break;
         case 2: {
            setText(String.valueOf(atom.longValue));
         }
         break;
         case 3: {
            setText(String.valueOf(atom.floatValue));
         }
         break;
         case 4: {
            setText(String.valueOf(atom.doubleValue));
         }
         break;
         case 5: {
            setText(atom.stringValue);
         }
         break;
         case 6: {
            super.setBackground(Color.lightGray);
            setText("Unknown Atom");
         }
         break;
      }
   }
   /**
    * The name is changed even when the manager is inactive; registration then waits for the next
    * status 0 or 1 event.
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
