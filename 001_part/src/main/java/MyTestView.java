/*
 * Draws a heading with the view type, then one "name = value" line per viewed tag, each 15 pixels
 * lower, and turns a mouse click into a tag-clicked event for the row under it.
 */
import cern.lhcias.csgui.TagsView.CanvasMTagsView;
import cern.lhcias.csgui.rtdb.Tag;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;

public class MyTestView extends CanvasMTagsView {


	public MyTestView(){
		super.TYPE="MyTestView";
	}


	int getIndex(int x,int y){

		// Rows are 15 pixels high below the heading row, so y=40 gives 40/15-1 = 1, the second
		// tag, and y below 15 gives -1.
		int stringnum=y/15-1;
		if(stringnum>=super.TagstoView.size()) return -1;
		return stringnum;

	}


	public boolean mouseDown(Event evt, int x, int y) {
		int stringnum=getIndex(x,y);
		if(stringnum>-1) fireTagClickedEvent((String)super.TagstoView.elementAt(stringnum));
		return false;
	}



	public void paint(Graphics g){
		g.setFont(new Font("Helvetica", Font.BOLD, 14));
		g.setColor(Color.black);
		g.drawString(getViewType(),5,15);

		for(int i=0;i<super.TagstoView.size();i++){
			Tag tag= super.tagArrays.getTag((String)super.TagstoView.elementAt(i));
			g.drawString(((String)super.TagstoView.elementAt(i))+" = "+tag.stringValue(),5,15*(i+2));
		}

	}


}
