/*
 * A fixed-layout AWT window that lists the tags held in a TagArrays as name/value rows. The user
 * types or clicks a tag name into the text field, then adds, removes, lists history for, sets
 * limits on, cleans or saves tags through the buttons. instantiate must run before anything else
 * touches the tags, because it stores the tag arrays, adapters and configuration manager that the
 * other methods use without null checks. Tag-change events rebuild the list through repaint.
 * Clicking a row copies its name into the field and forwards a TagClickedEvent to this view's own
 * listeners. Closing, OK and hide all unregister the view from both adapters before the window
 * goes away.
 */
package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagChangeEvent;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.WinMgr.CentralManager;
import cern.lhcias.csgui.WinMgr.LimitsDialog;
import cern.lhcias.csgui.WinMgr.TextDialog;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;
import cern.lhcias.csgui.rtdb.Tag;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;
import java.util.Vector;

import symantec.itools.awt.ImageButton;
import symantec.itools.awt.MultiList;
import symantec.itools.net.RelativeURL;

public class FrameDBView extends Frame implements TagsView, TagClickedListener {
    /**
     * Set once addNotify has shifted the children by the frame insets, so that a second peer
     * creation does not shift them again.
     */
    boolean fComponentsAdjusted = false;
    MultiList multiListDBView;
    TextField textFieldTagName;
    ImageButton imageButtonNew;
    ImageButton imageButtonCut;
    ImageButton imageButtonListValues;
    ImageButton imageButtonSetLimits;
    ImageButton imageButtonClean;
    ImageButton imageButtonSave;
    Button buttonOK;
    /**
     * Stays null until instantiate runs; toString, repaint, the tag methods and most button
     * handlers dereference it directly.
     */
    TagArrays tc;
    TagChangeAdapter tadapter;
    TagClickedAdapter tcadapter;
    /**
     * Listeners registered through addTagClickedListener, called in registration order by
     * fireTagClickedEvent.
     */
    Vector myListeners = new Vector();
    configurationMgr cM;

    CentralManager gStatus;

    /**
     * Delegates to the main constructor and then replaces the default title set there.
     */
    public FrameDBView(String sTitle, CentralManager gStatus) {
        this(gStatus);
        setTitle(sTitle);
    }

    /**
     * Places every child at absolute coordinates measured from the frame's outer corner; addNotify
     * later offsets them by the insets.
     */
    public FrameDBView(CentralManager gStatus) {
        this.gStatus = gStatus;
        setLayout(null);
        setVisible(false);
        setSize(379, 447);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setForeground(new Color(0));
        setBackground(new Color(16777215));
        multiListDBView = new MultiList();
        // A vetoed heading change is ignored, and construction continues without column labels.
        try {
            String[] aStrColumnLabels = new String[2];
            aStrColumnLabels[0] = "Name";
            aStrColumnLabels[1] = "Value";
            multiListDBView.setHeadings(aStrColumnLabels);
        } catch (PropertyVetoException ex) {
        }
        multiListDBView.setBounds(2, 36, 370, 401);
        multiListDBView.setBackground(new Color(16777215));
        add(multiListDBView);
        textFieldTagName = new TextField();
        textFieldTagName.setBounds(1, 1, 123, 32);
        add(textFieldTagName);
        imageButtonNew = new ImageButton();
        try {
            imageButtonNew.setImageURL(RelativeURL.getURL("images/new.gif"));
        } catch (MalformedURLException ex) {
        } catch (PropertyVetoException ex) {
        }
        imageButtonNew.setBounds(126, 4, 33, 26);
        add(imageButtonNew);
        imageButtonCut = new ImageButton();
        try {
            imageButtonCut.setImageURL(RelativeURL.getURL("images/cut.gif"));
        } catch (MalformedURLException ex) {
        } catch (PropertyVetoException ex) {
        }
        imageButtonCut.setBounds(162, 4, 33, 26);
        add(imageButtonCut);
        imageButtonListValues = new ImageButton();
        try {
            imageButtonListValues.setImageURL(RelativeURL.getURL("images/list.gif"));
        } catch (MalformedURLException ex) {
        } catch (PropertyVetoException ex) {
        }
        imageButtonListValues.setBounds(198, 4, 33, 26);
        add(imageButtonListValues);
        imageButtonSetLimits = new ImageButton();
        try {
            imageButtonSetLimits.setImageURL(RelativeURL.getURL("images/limits.gif"));
        } catch (MalformedURLException ex) {
        } catch (PropertyVetoException ex) {
        }
        imageButtonSetLimits.setBounds(234, 4, 33, 26);
        add(imageButtonSetLimits);
        imageButtonClean = new ImageButton();
        try {
            imageButtonClean.setImageURL(RelativeURL.getURL("images/clean.gif"));
        } catch (MalformedURLException ex) {
        } catch (PropertyVetoException ex) {
        }
        imageButtonClean.setBounds(270, 4, 33, 26);
        add(imageButtonClean);
        imageButtonSave = new ImageButton();
        try {
            imageButtonSave.setImageURL(RelativeURL.getURL("images/save.gif"));
        } catch (MalformedURLException ex) {
        } catch (PropertyVetoException ex) {
        }
        imageButtonSave.setBounds(306, 4, 33, 26);
        add(imageButtonSave);
        buttonOK = new Button();
        buttonOK.setActionCommand("button");
        buttonOK.setLabel("OK");
        buttonOK.setBounds(342, 4, 33, 26);
        buttonOK.setBackground(new Color(12632256));
        add(buttonOK);
        setTitle("RView: DataBase Viewer");
        setResizable(false);
        // A single SymWindow and a single SymAction serve the frame, and each dispatches by
        // comparing the event source with the known components.
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        imageButtonNew.addActionListener(lSymAction);
        imageButtonCut.addActionListener(lSymAction);
        imageButtonListValues.addActionListener(lSymAction);
        imageButtonSetLimits.addActionListener(lSymAction);
        imageButtonClean.addActionListener(lSymAction);
        SymMouse aSymMouse = new SymMouse(this);
        multiListDBView.addMouseListener(aSymMouse);
        imageButtonSave.addActionListener(lSymAction);
        buttonOK.addActionListener(lSymAction);
    }

    /**
     * Each time the frame is shown it is moved back to screen position 50,50 first.
     */
    public synchronized void show() {
        move(50, 50);
        super.show();
    }

    /**
     * The size is read before super.addNotify because the insets are only known once the peer
     * exists. The frame then grows by the insets so that the client area keeps the designed
     * 379x447 size. For example, with a left inset of 4 and a top inset of 23, the list moves from
     * (2,36) to (6,59).
     */
    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension size = getSize();
        super.addNotify();
        if (fComponentsAdjusted)
            return;
        // Adjust components according to the insets
        setSize(insets().left + insets().right + size.width,
                insets().top + insets().bottom + size.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    /**
     * Hiding also detaches the view from both adapters, so a hidden view gets no tag changes or
     * clicks. Showing it again does not re-register it; only instantiate adds the click listener.
     */
    public void hide() {
        if (tadapter != null)
            tadapter.removeTagChangeListener(this);
        if (tcadapter != null)
            tcadapter.removeTagClickedListener(this);
        super.hide();
    }

    /**
     * ova and alarmAdapter are accepted but not stored. The window is shown before the click
     * listener is added. A configuration is applied only when it is non-null and non-empty.
     */
    public void instantiate(TagArrays tc, String sConfiguration, TagChangeAdapter tadapter, TagClickedAdapter tcadapter, OpenViewAdapter ova, configurationMgr cM, AlarmAdapter alarmAdapter) {
        this.tc = tc;
        this.tadapter = tadapter;
        this.tcadapter = tcadapter;
        this.cM = cM;
        show();
        this.tcadapter.addTagClickedListener(this);
        if (sConfiguration != null) {
            if (sConfiguration.length() > 0)
                setConfig(sConfiguration);
        }
    }

    /**
     * Builds one "#ViewType DBConfig" line followed by one "#TagDef <tag>," line per tag, so two
     * tags give a three-line array. It returns whatever cM.saveConfigurationFile produces for that
     * array with a null first argument.
     */
    public String toString() {
        String text[];
        Vector tagList = tc.getTags();
        int nb = tagList.size();
        text = new String[nb + 1];
        StringBuffer sB = new StringBuffer("#ViewType ").append(getViewType());
        text[0] = sB.toString();
        for (int i = 0; i < nb; i++) {
            sB = new StringBuffer("#TagDef ").append(((Tag) tagList.elementAt(i)).toString()).append(",");
            text[i + 1] = sB.toString();
        }
        return (cM.saveConfigurationFile(null, text));
    }

    /**
     * Data servers are initialised before the database, both from the same configuration string.
     */
    public void setConfig(String sConfiguration) {
        if (sConfiguration == null)
            return;
        if (sConfiguration.length() < 1)
            return;
        cM.initDataServers(sConfiguration);
        cM.initDataBase(sConfiguration);
    }

    public void remove() {
        this.hide();
    }

    public void addTag(String sTagName) {
        tc.addTag(sTagName);
    }

    /**
     * Null entries are skipped. Any element that is not a String throws ClassCastException.
     */
    public void addTag(Vector vTagName) {
        for (int i = 0; i < vTagName.size(); i++) {
            String sTagName = (String) vTagName.elementAt(i);
            if (sTagName != null)
                addTag(sTagName);
        }
    }

    /**
     * Copies every tag name of another view into this view's tag arrays.
     */
    public void addTag(TagsView xView) {
        addTag(xView.getTagNames());
    }

    public void removeTag(String sTagName) {
        tc.deleteTag(sTagName);
    }

    public void removeTag(Vector vTagName) {
        for (int i = 0; i < vTagName.size(); i++) {
            String sTagName = (String) vTagName.elementAt(i);
            if (sTagName != null)
                removeTag(sTagName);
        }
    }

    public void removeTag(TagsView xView) {
        removeTag(xView.getTagNames());
    }

    /**
     * Properties are accepted and ignored.
     */
    public void setProperty(String sType, String sProperty, String sPropertyValue) {
    }

    /**
     * Matches "DBView" ignoring case, while getViewType reports "DBConfig"; sType must not be null.
     */
    public boolean doYouImplement(String sType) {
        boolean res = false;
        if (sType.equalsIgnoreCase("DBView"))
            res = true;
        return (res);
    }

    public Vector getPossibleTypes() {
        Vector res = new Vector();
        res.addElement("DBView");
        return (res);
    }

    /**
     * Reports no sub-components. getComponentsList returns null rather than an empty vector, so
     * callers must check for it.
     */
    public int getComponentNb() {
        return (0);
    }

    public Vector getComponentsList() {
        return (null);
    }

    public Vector getLocalTagNames() {
        return (this.getTagNames());
    }

    public String getViewType() {
        return ("DBConfig");
    }

    /**
     * getLocalTagNames returns this same vector, so local and full tag names are identical for
     * this view.
     */
    public Vector getTagNames() {
        return (tc.getTagNames());
    }

    /**
     * Overridden to rebuild the list contents instead of scheduling an AWT paint. Each row is the
     * tag name and its string value joined by ';'. A vetoed list update is silently ignored.
     */
    public synchronized void repaint() {
        try {
            int iNumberOfTags = tc.getNumberOfTags();
            if (iNumberOfTags > 0) {
                Vector vTagList = tc.getTags();
                String[] aStrListItems = new String[iNumberOfTags];
                int iNewNumberOfTags = 0;
                // Build "name;value" rows, skipping entries that are too short
                for (int i = 0; i < iNumberOfTags; i++) {
                    // String.valueOf turns a null tag name into the text "null" instead of
                    // failing.
                    StringBuffer sBEntry = new StringBuffer(String.valueOf(((Tag) (vTagList.elementAt(i))).getTagName())).append(";").append(((Tag) (vTagList.elementAt(i))).stringValue());
                    String sEntry = sBEntry.toString();
                    // The joined entry always holds the ';', so only a row whose name and value
                    // are both empty is dropped.
                    if (sEntry.length() > 1) {
                        aStrListItems[iNewNumberOfTags] = sEntry;
                        iNewNumberOfTags++;
                    }
                }
                String[] aStrNewListItems;
                // The array is copied to a shorter one only when rows were dropped. For example, 3
                // tags with one dropped give a 2-element array.
                if (iNewNumberOfTags != iNumberOfTags) {
                    aStrNewListItems = new String[iNewNumberOfTags];
                    for (int i = 0; i < iNewNumberOfTags; i++)
                        aStrNewListItems[i] = aStrListItems[i];
                } else
                    aStrNewListItems = aStrListItems;
                if (aStrNewListItems.length > 0) {
                    // Now fill table
                    multiListDBView.setListItems(aStrNewListItems);
                }
            } else {
                // With no tags the list is emptied explicitly, so stale rows disappear.
                multiListDBView.setListItems(new String[0]);
            }
        } catch (PropertyVetoException ex) {
        }
    }

    public synchronized void addTagClickedListener(TagClickedListener lis) {
        myListeners.addElement(lis);
    }

    public synchronized void removeTagClickedListener(TagClickedListener lis) {
        myListeners.removeElement(lis);
    }

    /**
     * Delivery is synchronous on the calling thread, normally the AWT event thread. A listener
     * that throws stops the remaining listeners from being called.
     */
    void fireTagClickedEvent(String sTagName) {
        TagClickedEvent event = new TagClickedEvent(this);
        event.setTagName(sTagName);
        for (int i = 0; i < myListeners.size(); i++) {
            ((TagClickedListener) myListeners.elementAt(i)).receiveTagClicked(event);
        }
    }

    /**
     * Only the text field is updated and no event is re-fired, so clicks arriving from another
     * view cannot bounce back to it.
     */
    public void receiveTagClicked(TagClickedEvent evt) {
        textFieldTagName.setText(evt.TagName);
    }

    /**
     * Any change to any tag rebuilds the whole list.
     */
    public void receiveTagChange(TagChangeEvent evt) {
        repaint();
    }

    /**
     * Open-view and alarm listeners are accepted and ignored, as are the alarm methods below.
     */
    public void addOpenViewListener(OpenViewListener lis) {
    }

    public void removeOpenViewListener(OpenViewListener lis) {
    }

    public void addAlarmListener(AlarmListener lis) {
    }

    public void removeAlarmListener(AlarmListener lis) {
    }

    /**
     * Static adapter that keeps an explicit reference to its frame and forwards only that frame's
     * closing event.
     */
    static class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == owner) {
                owner.Frame1_WindowClosing(event);
            }
        }

        SymWindow(FrameDBView adaptee) {
            owner = adaptee;
        }

        private FrameDBView owner;
    }

    /**
     * Unregisters from both adapters before dispose, so no events reach a disposed window.
     */
    void Frame1_WindowClosing(WindowEvent event) {
        if (tadapter != null)
            tadapter.removeTagChangeListener(this);
        if (tcadapter != null)
            tcadapter.removeTagClickedListener(this);
        dispose();
    }

    /**
     * A non-static inner class, so it can compare event sources with the frame's button fields.
     */
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == imageButtonNew)
                imageButtonNew_actionPerformed(event);
            else if (object == imageButtonCut)
                imageButtonCut_actionPerformed(event);
            else if (object == imageButtonListValues)
                imageButtonListValues_actionPerformed(event);
            else if (object == imageButtonSetLimits)
                imageButtonSetLimits_actionPerformed(event);
            else if (object == imageButtonClean)
                imageButtonClean_actionPerformed(event);
            else if (object == imageButtonSave)
                imageButtonSave_actionPerformed(event);
            else if (object == buttonOK)
                buttonOK_Action(event);
        }
    }

    /**
     * OK behaves exactly like closing the window.
     */
    void buttonOK_Action(java.awt.event.ActionEvent event) {
        if (tadapter != null)
            tadapter.removeTagChangeListener(this);
        if (tcadapter != null)
            tcadapter.removeTagClickedListener(this);
        dispose();
    }

    /**
     * The field text is used as typed, without trimming, so surrounding spaces become part of the
     * tag name.
     */
    void imageButtonNew_actionPerformed(java.awt.event.ActionEvent event) {
        String sTagName = textFieldTagName.getText();
        if (sTagName != null)
            if (sTagName.length() > 0)
                addTag(sTagName);
    }

    void imageButtonCut_actionPerformed(java.awt.event.ActionEvent event) {
        String sTagName = textFieldTagName.getText();
        if (sTagName != null)
            if (sTagName.length() > 0)
                removeTag(sTagName);
    }

    /**
     * Converts the named tag's history to a string and hands it to a TextDialog titled "List of
     * Values".
     */
    void imageButtonListValues_actionPerformed(java.awt.event.ActionEvent event) {
        String sTagName = textFieldTagName.getText();
        if (sTagName != null)
            if (sTagName.length() > 0) {
                Tag t = tc.getTag(sTagName);
                String sHistory = t.getTagHistory().toString();
                // The dialog shows itself and is not kept.
                new TextDialog(this, "List of Values", sHistory);
            }
    }

    void imageButtonSetLimits_actionPerformed(java.awt.event.ActionEvent event) {
        String sTagName = textFieldTagName.getText();
        if (sTagName != null)
            if (sTagName.length() > 0) {
                // The dialog receives the tag arrays and the name, and set_value is called before
                // show so the dialog opens already filled for that tag.
                LimitsDialog lD = new LimitsDialog(tc, sTagName, this, true);
                // With the tag name TEMP1 the title reads "Enter Limits for :TEMP1", with no space
                // after the colon.
                StringBuffer sB = new StringBuffer("Enter Limits for :").append(sTagName);
                lD.setTitle(sB.toString());
                lD.set_value(tc, sTagName);
                lD.show();
            }
    }

    /**
     * The adapter's subscribed tags are passed to cleanDataBase, so tadapter must already be set
     * by instantiate.
     */
    void imageButtonClean_actionPerformed(java.awt.event.ActionEvent event) {
        tc.cleanDataBase(tadapter.getSubscribedTags());
    }

    /**
     * Static adapter that forwards clicks only when they come from its frame's list.
     */
    static class SymMouse extends java.awt.event.MouseAdapter {
        public void mouseClicked(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == owner.multiListDBView)
                owner.multiListDBView_mouseClicked(event);
        }

        SymMouse(FrameDBView adaptee) {
            owner = adaptee;
        }

        private FrameDBView owner;
    }

    /**
     * The selected row must lie between 0 and one less than the tag count. For example, with 5
     * tags, row 2 is accepted and its column-0 text, the tag name, is copied to the field and
     * fired to listeners. A null cell ends the handler, and any exception is swallowed.
     */
    void multiListDBView_mouseClicked(java.awt.event.MouseEvent event) {
        try {
            int iSelectedRow = multiListDBView.getSelectedRow();
            if (iSelectedRow < tc.getNumberOfTags() && iSelectedRow >= 0) {
                String sText = multiListDBView.getCellText(iSelectedRow, 0);
                if (sText == null)
                    return;
                textFieldTagName.setText(sText);
                fireTagClickedEvent(sText);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Saving is delegated to the central manager, which receives this view.
     */
    void imageButtonSave_actionPerformed(java.awt.event.ActionEvent event) {
        gStatus.Save(this);
    }
}
