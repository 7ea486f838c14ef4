/*
 * Shows the tags of a GraphView group as a scrolling text log. Each paint appends, for every tag
 * flagged in Tag_in_group, one line with its name, string value and date to a fixed table sized
 * from the canvas height. Once the table is full, the oldest line drops off, and the table is then
 * redrawn from top to bottom.
 */
package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.rtdb.Tag;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class TextGraphView extends GraphView {

    static final int groupTextlineHeight = 16;
    String groupTextTable[];
    int groupTextnbfilled, groupTextnbline;
    static final int groupTextMaxnbline = 100;

    void local_setup(){
	super.setLimits();
	// With 16-pixel lines, a 200-pixel canvas gives 12 lines.
	groupTextnbline = canvas_height / groupTextlineHeight;
	// Zero becomes one so that there is a slot to write into; the count is capped at 100.
	if (groupTextnbline == 0) groupTextnbline = 1;
	if (groupTextnbline < 0) groupTextnbline = 0;
	if (groupTextnbline > groupTextMaxnbline) groupTextnbline = groupTextMaxnbline;
	groupTextTable = new String[groupTextnbline];
    }
    public void paint(Graphics g){
	super.setLimits();
	// instantiate sized the table before the view had bounds; until a line is written it is
	// sized again from the bounds known here.
	if (groupTextnbfilled == 0) local_setup();
	Color save_color = g.getColor();

	group_paint_legend(g);

	g.setFont(textFont);
	g.getFontMetrics();
	g.setColor(Color.black);
	group_active_number();
        // When nb_tag exceeds the number of tags tc holds, only the legend is drawn.
        if (nb_tag > tc.getNumberOfTags()) return;
	// Only the first MAX_TAG tags are listed.
	for (int i = 0; i < nb_tag; i++) if (i < MAX_TAG) {
		if (Tag_in_group[i] == true) {
			Tag t = (Tag)tc.getTags().elementAt(i);
			// A null tag stops the listing and skips the drawing loop, so none of the table shows
			// on that paint.
			if (t == null) return;
			groupTextset_values(((String) names.elementAt(i)) + ":[ " + t.stringValue() + " ]:" + t.getDateAsString());
		}
	}
	// Line i has its baseline at (i+1)*16 pixels, 5 pixels from the left.
	for (int i = 0; i < groupTextnbfilled;i++)
	    g.drawString(groupTextTable[i], 5, (i + 1) * groupTextlineHeight);
	g.setColor(save_color);
    }

    private void groupTextset_values(String value){
	// Appends while free slots remain. When the table is full, it shifts every line up by one and
	// writes the newest into the last slot; at that point groupTextnbfilled-1 equals
	// groupTextnbline-1.
	if (groupTextnbfilled < groupTextnbline){
	    groupTextTable[groupTextnbfilled] = value;
	    groupTextnbfilled++;
	    return;
	}
	int i = 0;
	while ( i < (groupTextnbline - 1)){
	    groupTextTable[i] = groupTextTable[i + 1];
	    i++;
	}
	groupTextTable[groupTextnbfilled - 1] = value;
    }
    public String toString() { return "empty";}
    public void setConfig(String title){};
    public boolean doYouImplement(String show_type){
	if (show_type.equalsIgnoreCase("TextGraphView"))
	    return true;
	return false;
    }
    public Vector getPossibleTypes(){
	Vector types = new Vector();
	types.addElement("TextGraphView");
	return types;
    }
    public String getViewType(){return "TextGraphView";}
}
