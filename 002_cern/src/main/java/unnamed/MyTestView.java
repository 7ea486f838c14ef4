/*
 * A tags view that draws a title and then each viewed tag as "name = value" on its own 15-pixel
 * line, and turns a click into a tag-clicked event for the row under it.
 */
package unnamed;

import cern.lhcias.csgui.TagsView.CanvasMTagsView;
import cern.lhcias.csgui.rtdb.Tag;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;

public class MyTestView extends CanvasMTagsView {
 
  public MyTestView() {
     TYPE = "MyTestView";
  }

  int getIndex(int x, int y){
     // y 40 gives 40/15 = 2, minus 1, so row 1, the second tag drawn at baseline 45; clicks on the
     // title line give -1.
     int itag = (y /  15) - 1;
     if(itag >= TagstoView.size()) 
        return(-1);
     return(itag);
  }
  public boolean mouseDown(Event evt, int x, int y) {
     int itag = getIndex(x, y);
     if(itag > -1)
        fireTagClickedEvent((String) TagstoView.elementAt(itag));
     return false;
  }
  public void paint(Graphics g) {
      g.setFont(new Font("Helvetica",Font.BOLD,14));
      g.setColor(Color.black);
      g.drawString(getViewType(),5,15);

      for(int i = 0; i < TagstoView.size(); i++){
         Tag nextTag = tagArrays.getTag((String) TagstoView.elementAt(i));
         // Baseline 15*(i+2) puts the first tag at 30, under the title at 15.
         g.drawString((String) TagstoView.elementAt(i)+" = "+nextTag.stringValue(),5,15*(i+2));
      }
  }
}
