/*
 * Tests each toolbar button of the MenuPanel by calling its action method directly and checking
 * the dialog it opens or the change it makes to the views. Most tests start on index.html through
 * start(); others first write a page without some parameters, or change views.txt, and then open
 * it. click dispatches a synthetic mouse click, child takes a component of a CompoundView by
 * index, and Program.window finds an open window of a given class. Views are created in the main
 * panel or in a new FrameViewMgr window, and the menu buttons act on the main panel's view.
 */
package cern.lhcias.csgui.WinMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cern.lhcias.csgui.TagsView.BarGraphView;
import cern.lhcias.csgui.TagsView.ChartView;
import cern.lhcias.csgui.TagsView.CompoundView;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** The toolbar's buttons and the windows they open, on the shipped page. */
public class ToolbarTest {
    Program p;

    /**
     * p is set by start() or directly in each test, so close() always has a program to close.
     */
    @After
    public void close() {
        p.close();
    }

    Program start() throws Exception {
        return p = new Program().open("index.html");
    }

    static void click(Component c, int count) {
        // dispatchEvent delivers the click at once on the calling thread, so its effect can be
        // checked on the next line; count 2 gives a double click, at (5, 5) inside the component.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, count, false));
    }

    static Component child(CompoundView view, int i) {
        // The index follows the order of the view's getComponentsList.
        return (Component) view.getComponentsList().elementAt(i);
    }

    /** The window that opened the last view in a new window. */
    FrameViewMgr viewWindow() {
        return (FrameViewMgr) Program.window(FrameViewMgr.class);
    }

    @Test
    public void newOpensTheChosenViewInTheMainPanel() throws Exception {
        start();
        // The New action runs later on the event thread, so that showing its dialog does not hold
        // up the test, which waits for the dialog instead.
        EventQueue.invokeLater(() -> p.menu().imageButtonNew_actionPerformed(null));
        Program.waitFor(() -> Program.window(DialogNewView.class) != null);
        DialogNewView dialog = (DialogNewView) Program.window(DialogNewView.class);
        dialog.imageButtonTrend_actionPerformed(null);
        dialog.textFieldConfiguration.setText("T1,T2");
        // With the new-window box cleared, the trend view replaces the main panel's view, which is
        // checked through p.mainView().
        dialog.checkboxNewWindow.setState(false);
        dialog.buttonOK_Action(null);
        ChartView chart = (ChartView) p.mainView();
        assertEquals(Arrays.asList("T1", "T2"), chart.getTagNames());
    }

    @Test
    public void openListsTheWindowListAndOpensTheChosenEntry() throws Exception {
        p = new Program();
        // A line "draft" is put in views.txt ahead of the bars entry before the page opens; the
        // dialog must still list main first and open bars.
        p.file("views.txt", p.read("views.txt").replace("\nbars ", "\ndraft\nbars ")).open("index.html");
        p.menu().imageButtonOpen_actionPerformed(null);
        DialogLoad dialog = (DialogLoad) Program.window(DialogLoad.class);
        assertEquals("main", dialog.choiceViews.getItem(0));
        dialog.choiceViews.select("bars");
        dialog.checkboxnewWindow.setState(false);
        dialog.buttonOK_Action(null);
        assertEquals(Arrays.asList("T1", "T2"), ((BarGraphView) p.mainView()).getTagNames());
    }

    @Test
    public void openDoesNothingWithoutAWindowList() throws Exception {
        // The page has only the communication type and process name, so there is no window list
        // and Open must show no DialogLoad.
        p = new Program().file("nolist.html", "<applet code=unnamed.RVue width=680 height=500>"
            + "<param name=COMMUNICATION_TYPE value=HTTP><param name=PROCESS_NAME value=plc1></applet>").open("nolist.html");
        p.menu().imageButtonOpen_actionPerformed(null);
        assertNull(Program.window(DialogLoad.class));
    }

    @Test
    public void saveStoresTheViewAndListsItForOpen() throws Exception {
        start();
        // The Save action runs on the event thread so that the test thread can give the name mine
        // through Program.save.
        EventQueue.invokeLater(() -> p.menu().imageButtonSave_actionPerformed(null));
        Program.save("mine");
        // The saved view is listed in views.txt as a line starting with its name and its width.
        assertTrue(p.read("views.txt").contains("\nmine width="));
        // Opening main first means the view shown next comes from the saved mine entry and not
        // from the view still on screen.
        p.openEntry("main");
        p.openEntry("mine");
        CompoundView view = (CompoundView) p.mainView();
        // The saved view keeps the page view's four components, with a TextField fourth and the
        // second at its original bounds.
        assertEquals(4, view.getComponentNb());
        assertEquals("TextField", ((cern.lhcias.csgui.interfaces.TagsView) child(view, 3)).getViewType());
        assertEquals(new java.awt.Rectangle(110, 10, 95, 95), child(view, 1).getBounds());
    }

    @Test
    public void saveWithoutAConfigurationPageWarns() throws Exception {
        // This page lacks the configuration page, so Save must only show the warning dialog.
        p = new Program().file("nosave.html", "<applet code=unnamed.RVue width=680 height=500>"
            + "<param name=COMMUNICATION_TYPE value=HTTP><param name=PROCESS_NAME value=plc1></applet>").open("nosave.html");
        p.menu().imageButtonSave_actionPerformed(null);
        TextDialog warning = (TextDialog) Program.window(TextDialog.class);
        assertEquals("This feature is not allowed here", warning.texte.getText());
    }

    @Test
    public void insertAddsTheNamedTagToAListView() throws Exception {
        start();
        // false puts the bar graph in the main panel, which is the view the menu's insert acts on.
        p.cm.createView("BarGraphView", "T1", false, 0, 0);
        p.menu().textField1.setText("MODE");
        p.menu().imageButtonInsert_actionPerformed(null);
        assertEquals(Arrays.asList("T1", "MODE"), ((BarGraphView) p.mainView()).getTagNames());
    }

    @Test
    public void aClickedDisplayNamesItsTagAndMInsertAddsItsTags() throws Exception {
        start();
        p.cm.createView("CompoundView", "displays.txt", true, 0, 0);
        p.cm.createView("BarGraphView", "T1", false, 0, 0);
        // displays.txt opens in a new window; a click on the third component there must put its
        // tag, T2, into the menu's text field, and MInsert then adds that tag to the main panel's
        // bar graph.
        click(child((CompoundView) viewWindow().tv, 2), 1);
        assertEquals("T2", p.menu().textField1.getText());
        p.menu().imageButtonMInsert_actionPerformed(null);
        assertEquals(Arrays.asList("T1", "T2"), ((BarGraphView) p.mainView()).getTagNames());
    }

    @Test
    public void cInsertOffersACopyOfTheClickedComponent() throws Exception {
        start();
        // Clicking the main view's second component, a BAR_TYPE showing T2, fills the insert
        // window with its type and configuration.
        click(child((CompoundView) p.mainView(), 1), 1);
        p.menu().imageButtonCInsert_actionPerformed(null);
        FrameCompInsert insert = (FrameCompInsert) Program.window(FrameCompInsert.class);
        assertEquals("BAR_TYPE", insert.textFieldType.getText());
        assertEquals("T2", insert.textFieldConfig.getText());
    }

    @Test
    public void cutRemovesTheNamedTagOrTheClickedComponent() throws Exception {
        start();
        CompoundView view = (CompoundView) p.mainView();
        Component bar = child(view, 1);
        click(bar, 1);
        // While a component is clicked and the field holds a component type, Cut removes that
        // component; later, with a bar graph and a tag name, Cut removes the tag.
        p.menu().textField1.setText("BAR_TYPE");
        p.menu().imageButtonCut_actionPerformed(null);
        assertFalse(view.getComponentsList().contains(bar));

        p.cm.createView("BarGraphView", "T1,T2", false, 0, 0);
        p.menu().textField1.setText("T1");
        p.menu().imageButtonCut_actionPerformed(null);
        assertEquals(Arrays.asList("T2"), ((BarGraphView) p.mainView()).getTagNames());
    }

    @Test
    public void treeListsTheViewsComponentsAndFollowsClicks() throws Exception {
        start();
        p.cm.createView("CompoundView", "displays.txt", true, 0, 0);
        FrameViewMgr window = viewWindow();
        // The Tree button toggles: the first press opens the tree in cTV, the second closes it and
        // sets cTV to null.
        window.mpanel.imageButtonTree_actionPerformed(null);
        ComponentsTreeView tree = window.cTV;
        // The tree's first node is the view itself.
        assertSame(window.tv, tree.ComponentsNodes.elementAt(0));
        Component led = child((CompoundView) window.tv, 1);
        click(led, 1);
        assertSame(led, tree.getSelectedComponent());
        window.mpanel.imageButtonTree_actionPerformed(null);
        assertNull(window.cTV);
    }

    @Test
    public void settingsWindowMovesTheClickedComponent() throws Exception {
        start();
        CompoundView view = (CompoundView) p.mainView();
        // A double click on the view opens the settings window; a single click on a component then
        // fills X with its x of 110.
        click(view, 2);
        WindowCompSettings settings = (WindowCompSettings) Program.window(WindowCompSettings.class);
        Component bar = child(view, 1);
        click(bar, 1);
        assertEquals("110", settings.textFieldX.getText());
        settings.textFieldX.setText("300");
        settings.textFieldY.setText("150");
        settings.buttonChangeCoordinates_ActionPerformed(null);
        assertEquals(new java.awt.Point(300, 150), bar.getLocation());
    }

    @Test
    public void closingAViewWindowDetachesItFromTagChanges() throws Exception {
        start();
        // A bar graph of T9 in a new window subscribes T9 through the adapter; pressing that
        // window's OK button must close the window and drop the subscription.
        p.cm.createView("BarGraphView", "T9", true, 0, 0);
        FrameViewMgr window = viewWindow();
        assertTrue(p.cm.adapter.getSubscribedTags().contains("T9"));
        window.mpanel.buttonOK.dispatchEvent(new ActionEvent(window.mpanel.buttonOK, ActionEvent.ACTION_PERFORMED, "OK"));
        assertFalse(window.isDisplayable());
        assertFalse(p.cm.adapter.getSubscribedTags().contains("T9"));
    }
}
