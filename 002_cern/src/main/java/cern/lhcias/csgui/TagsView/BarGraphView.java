/*
 * Draws one vertical bar per viewed tag inside a dark plotting area, with a shared vertical scale
 * taken from getLimits and labelled by drawVerticalTicks. paint works out the plotting area from
 * the bounds minus the borders and splits it into equal columns. Each column gets its tag name and
 * a bar from paint_single_bar, using the Tag that getTags returns at the same index as in
 * TagstoView. mouseDown either toggles the grid or maps the click to a column through getIndex,
 * using the same column width as paint.
 */
package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.rtdb.Tag;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class BarGraphView extends CanvasMTagsView
{
	int nb_of_ticks=10;
	/**
	 * x_origin and y_origin are the top-left corner of the plotting area. x_border and y_border
	 * are the total width and height removed from the bounds, which leaves room for tick labels on
	 * the left and tag names below.
	 */
	int x_origin=40,y_origin=5, x_border=60, y_border=25;
	boolean gridOn=false;
	Font legendFont;

	Color backgroundColor;

	public BarGraphView()
	{
		TYPE="BarGraphView";
		legendFont=new Font("Helvetica",Font.PLAIN,10);
		backgroundColor=new Color(51,51,102);
	}

	void TagListHasChanged()
	{
		repaint();
	}


	int getIndex(int x, int y)
	{
		int nb=TagstoView.size();
		if (nb<1) return -1;

		int lineW=(getBounds().width-x_border)/nb;
		// Columns narrower than a pixel hold no tag to click.
		if (lineW<1) return -1;

		// Same column width as paint. For example, with a bounds width of 460 and 4 tags, the area
		// is 400 wide and each column is 100; a click at x=250 gives (250-40)/100 = column 2.
		int index=(x-x_origin)/lineW;
		if (index>=TagstoView.size())
				return -1;
		else return index;
	}

	//toggles the grid when clicked left of the graph, otherwise sends out the TagClickedEvent
    	public boolean mouseDown(Event e, int x, int y) 
	{
		// A click left of the axis never reaches getIndex, so its negative offset cannot map to
		// column 0.
		if (x<x_origin)
				{
				if (gridOn) gridOn=false;
				else gridOn =true;
				repaint();
				return false;
				}
		int index=getIndex(x,y);
		if (index>-1) fireTagClickedEvent((String)(TagstoView.elementAt(index)));
		return false;
	}

	public void paint(Graphics g)
	{
		Rectangle rect=getBounds();
		int width=rect.width-x_border;
		int height=rect.height-y_border;

		g.setColor(backgroundColor);
		g.fillRect(x_origin,y_origin,width,height);
		g.setColor(Color.white);
	        g.drawLine(x_origin,y_origin,x_origin,y_origin+height);
	        g.drawLine(x_origin,y_origin+height,x_origin+width,y_origin+height);

		double[]limits=getLimits();
		drawVerticalTicks(g,x_origin,y_origin,width,height,nb_of_ticks,limits[0],limits[1],3,gridOn, Color.black, Color.white);

		g.setFont(legendFont);
		FontMetrics fm=g.getFontMetrics();

		int line_nb=TagstoView.size();
		if (line_nb<1) return;
		// Each bar is 5 pixels narrower than its column, which leaves a gap between neighbouring
		// bars.
		int line_width=(width)/line_nb-5;


		Vector tags=getTags();

		for (int i=0;i<line_nb;i++)
		{

			int x_offset_legend=x_origin+4+i*(width/line_nb);
			g.setColor(Color.black);
			g.drawString((String)TagstoView.elementAt(i),x_offset_legend,y_origin+height+fm.getMaxAscent());
			paint_single_bar((Tag)tags.elementAt(i),g,x_offset_legend,y_origin,line_width,height,limits[0],limits[1], MyUtils.get_indexed_color(i));
		}
	}


	private void paint_single_bar(Tag tag, Graphics g, int x_position, int y_position, int line_size, int max_height,double ymin, double ymax, Color color)
	{
		Double dmax_height=new Double(max_height);

		g.setColor(color);

		// A tag with an acquisition error is drawn as an outline instead of a filled bar. A tag
		// that is not valid draws nothing.
		boolean error_acq=tag.getAcquisitionError();
		double y=tag.doubleValue();

		if (tag.isValid())
		{
			// Scales the value into pixels. With ymin 0, ymax 100, max_height 200 and y=25, this
			// gives 50. The result is clamped to the range 0 to max_height.
			Double d_height=new Double(((y-ymin)*(dmax_height.doubleValue())/(ymax-ymin)));

			if (d_height.doubleValue()>dmax_height.doubleValue()) d_height=dmax_height;
			if (d_height.doubleValue()<0) d_height=new Double(0);

			int height=d_height.intValue();

			// Bars start at the zero line. With limits -100..100 and max_height 200, y=50 fills
			// from pixel 50 down to the middle at 100. A value of y=-50 gives zeroPos -50, so the
			// bar runs from the middle (zeroHeight 100) 50 pixels downward.
			if ((ymin*ymax)<0) // here 0 lies inside the range
			{
				d_height=new Double((y*(dmax_height.doubleValue())/(ymax-ymin)));
				int zeroPos=d_height.intValue();
				if (zeroPos>=0) {
					if (error_acq) g.drawRect(x_position,	y_position+max_height-height,
									line_size,		zeroPos);
					else g.fillRect(x_position,	y_position+max_height-height,
									line_size,		zeroPos);
					}
				else 
					{
					d_height=new Double(((0-ymin)*(dmax_height.doubleValue())/(ymax-ymin)));
					int zeroHeight=d_height.intValue();
					if (error_acq) g.drawRect(x_position,y_position+max_height-zeroHeight,line_size,-zeroPos);
					else g.fillRect(x_position,y_position+max_height-zeroHeight,line_size,-zeroPos);
					}
			}
			else {  // here we ignore the 0
					// When the range is entirely non-positive, the top of the plot is ymax, and
					// the bar grows downward by the scaled distance of the value from it.
					if (ymax<=0) { // here all values are negative --> the bar hangs from the top
						d_height=new Double(((y-ymax)*(dmax_height.doubleValue())/(ymax-ymin)));
						int zeroPos=d_height.intValue();
						if (error_acq) g.drawRect(	x_position,	y_position,
										line_size,	-zeroPos);
						else g.fillRect(x_position,	y_position,
										line_size,	-zeroPos);

					}
					else 	{
						if (error_acq) g.drawRect(	x_position, y_position+max_height-height,
											line_size,	  height);
						else g.fillRect(x_position, y_position+max_height-height,
											line_size,	  height);

						}
				}
		}

	}


}
