/*
 * Dialog that lists the named view configurations from the configuration manager. The choice shows
 * the names from even entries, and a parallel vector keeps the URLs from odd entries. OK opens the
 * chosen URL through openMultipleViews with the checkbox state; Cancel and window closing only
 * dispose. Controls are placed by absolute bounds, shifted once by the insets in addNotify, and
 * the dialog is centred on its parent when shown.
 */
package cern.lhcias.csgui.WinMgr;

import cern.lhcias.csgui.Services.configurationMgr;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class DialogLoad extends Dialog {
    configurationMgr cM;
    String Syn_List;
    /**
     * listURLs and SynList share indexes with the choice items, since addViews fills all three in
     * the same loop.
     */
    Vector listURLs, SynList, confList;
    /**
     * Ensures the inset shift is applied once even if addNotify runs again.
     */
    boolean fComponentsAdjusted = false;
    Button buttonOK;
    Button buttonCancel;
    Label label1;
    Choice choiceViews;
    Checkbox checkboxnewWindow;

    public DialogLoad(Frame parent, configurationMgr cm,
        boolean modal, boolean disableNewWindowButton) {
        super(parent, modal);
        setLayout(null);
        setVisible(false);
        setSize(266,167);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setForeground(new Color(0));
        setBackground(new Color(0xc0c0c0));

        buttonOK = new Button();
        buttonOK.setActionCommand("button");
        buttonOK.setLabel("OK");
        buttonOK.setBounds(36, 108, 92, 36);
        buttonOK.setBackground(new Color(0xc0c0c0));
        add(buttonOK);

        buttonCancel = new Button();
        buttonCancel.setActionCommand("button");
        buttonCancel.setLabel("Cancel");
        buttonCancel.setBounds(132, 108, 96, 36);
        buttonCancel.setBackground(new Color(0xc0c0c0));
        add(buttonCancel);

        label1 = new Label("Choose a view");
        label1.setBounds(12, 0, 183, 23);
        add(label1);

        choiceViews = new Choice();
        add(choiceViews);
        choiceViews.setBounds(12, 24, 240, 23);
        choiceViews.setBackground(new Color(0xffffff));

        checkboxnewWindow = new Checkbox("Open in new window");
            checkboxnewWindow.setBounds(12, 60, 240, 24);
            add(checkboxnewWindow);
        // On by default. Hiding the checkbox leaves it true, so OK still passes true.
        checkboxnewWindow.setState(true);

        setTitle("Choose a view");
        if (disableNewWindowButton) checkboxnewWindow.setVisible(false);

        // cM must be set before addViews, which reads the list from it.
        cM = cm;
        addViews();

        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow(this);
        addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        buttonOK.addActionListener(lSymAction);
        buttonCancel.addActionListener(lSymAction);
    }

    private void addViews() {
        SynList = new Vector();  listURLs = new Vector();
        confList = cM.loadWindowConfigurationList();
        // Expects name/URL pairs; an odd-length list makes elementAt(k+1) throw on the last name.
        for(int k=0; k<confList.size(); k+=2) {
            SynList.addElement(confList.elementAt(k));
            choiceViews.addItem((String) confList.elementAt(k));
            listURLs.addElement(confList.elementAt(k+1));
        }
    }

    public void addNotify() {
        // The size is read before super.addNotify, because insets are only known once the peer
        // exists. The size then grows by the insets and each control moves by them: with insets
        // left 4 and top 23, OK moves from (36,108) to (40,131).
        Dimension size = getSize();
        super.addNotify();
        if (fComponentsAdjusted)  return;
        setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    public synchronized void show() {
        Rectangle bounds = getParent().bounds();
        Rectangle abounds = bounds();
        // Centred on the parent and clamped at 0. For example, a parent at (100,100) sized 400x300
        // places the 266x167 dialog at (167,166).
        int x = bounds.x + (bounds.width - abounds.width)/2;
        if (x < 0)  x = 0;
        int y = bounds.y + (bounds.height - abounds.height)/2;
        if (y < 0)  y = 0;
        move(x,y);
        super.show();
    }

    static class SymWindow extends WindowAdapter {
        private DialogLoad owner;
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            // Acts only on events from its own dialog.
            if (object == owner) owner.Dialog1_WindowClosing(event);
        }
        SymWindow(DialogLoad adaptee) { owner = adaptee; }
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == buttonOK) buttonOK_Action(event);
            else if (object == buttonCancel) buttonCancel_Action(event);
        }
    }

    void Dialog1_WindowClosing(WindowEvent event) {
        dispose();
    }

    /**
     * The dialog is disposed first, and any failure to open, such as an empty choice giving index
     * -1, is reported.
     */
    void buttonOK_Action(ActionEvent event) {
        dispose();
        try {
            // The choice index maps directly to listURLs because both were filled in the same
            // order.
            String url = (String) listURLs.elementAt( choiceViews.getSelectedIndex() );
            cM.openMultipleViews(url, confList, checkboxnewWindow.getState());
	} catch(Exception e) { System.out.println("Open: " + e); }
    }

    void buttonCancel_Action(ActionEvent event) {
        dispose();
    }

}
