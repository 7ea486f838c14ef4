/*
 * Opens the shipped page, takes its database viewer window and checks three things: its list
 * follows tag values, its buttons add, cut and clean tags in the tag container, and Save writes
 * the tag definitions to a file named in views.txt. Each test creates its own Program, which close
 * disposes of afterwards.
 */
package cern.lhcias.csgui.TagsView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cern.lhcias.csgui.WinMgr.Program;
import cern.lhcias.csgui.WinMgr.TextDialog;

import java.awt.EventQueue;
import java.awt.TextArea;

import org.junit.After;
import org.junit.Test;

/** The database viewer that the shipped page opens beside the main panel. */
public class DBViewTest {
    Program p;

    @After
    public void close() {
        p.close();
    }

    /**
     * Walks column 0 row by row until getCellText returns null and returns column 1 of the
     * matching row; a tag not listed yet gives null, which keeps waitFor polling.
     */
    static String valueShown(FrameDBView db, String tag) {
        for (int row = 0; db.multiListDBView.getCellText(row, 0) != null; row++)
            if (tag.equals(db.multiListDBView.getCellText(row, 0))) return db.multiListDBView.getCellText(row, 1);
        return null;
    }

    @Test
    public void listsEveryTagAsItIsReadAndEditsTheDatabase() throws Exception {
        p = new Program().open("index.html");
        FrameDBView db = (FrameDBView) Program.window(FrameDBView.class);
        p.fetch();
        Program.waitFor(() -> "42.5".equals(valueShown(db, "T1")) && "in service".equals(valueShown(db, "MODE")));

        db.textFieldTagName.setText("T1");
        db.imageButtonListValues_actionPerformed(null);
        TextArea history = (TextArea) Program.find(Program.window(TextDialog.class), TextArea.class);
        assertTrue(history.getText().contains("42.5,"));

        db.textFieldTagName.setText("T8");
        db.imageButtonNew_actionPerformed(null);
        assertTrue(p.tags().tagExist("T8"));
        // Cut must remove the tag that New just added.
        db.imageButtonCut_actionPerformed(null);
        assertFalse(p.tags().tagExist("T8"));
        db.imageButtonNew_actionPerformed(null);
        // After New adds T8 again, Clean must drop it as well while T1 stays.
        db.imageButtonClean_actionPerformed(null);
        assertFalse(p.tags().tagExist("T8"));
        assertTrue(p.tags().tagExist("T1"));
    }

    @Test
    public void saveStoresTheTagDefinitions() throws Exception {
        p = new Program().open("index.html");
        FrameDBView db = (FrameDBView) Program.window(FrameDBView.class);
        // Save runs on the event thread so that this thread stays free for Program.save, which
        // waits for the Save dialog to show and then fills it in.
        EventQueue.invokeLater(() -> db.imageButtonSave_actionPerformed(null));
        Program.save("tags");
        // The pattern keeps only the config= value of the views.txt line that starts with "tags "
        // and has type=DBConfig, so a line such as "tags ... type=DBConfig config=F" gives F.
        String saved = p.read("views.txt").replaceAll("(?s).*\ntags .*type=DBConfig config=(\\S+)\n.*", "$1");
        assertTrue(p.read(saved).startsWith("#ViewType DBConfig"));
        assertTrue(p.read(saved).contains("\n#TagDef T2;0;0.0;50.0;5.0;45.0;true;true;plc1;true;1.0;degC,"));
    }
}
