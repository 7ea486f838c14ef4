package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.AlarmEvent;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagChangeEvent;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.interfaces.AlarmListener;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagClickedListener;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.util.Vector;

/**this Class implements TagsView and is linked to Canvas. This means
 * that it can directly visualise. You still have to implement your paint and repaint function
 */
public class CanvasMTagsView extends Canvas implements TagsView
{
	/**
	 * Type name reported by doYouImplement, getPossibleTypes and getViewType. Subclasses overwrite
	 * it in their constructor.
	 */
	public String TYPE="CanvasMTagsView";

	/**Tag adapter*/
	public TagChangeAdapter tadapter;
	/**the names of the Tags to view*/
	public Vector  TagstoView=new Vector();
	/**connection to the tags*/
	public TagArrays tagArrays;
	/**the Tagclicked Adapter (to connect to the datapool)*/
	public TagClickedAdapter tcadapter;
	/**the OpenView Adapter (to connect to the datapool)*/
	public OpenViewAdapter ovadapter;
	/**the configuration manager (to connect to the services)*/
	public configurationMgr cM;
	/**the Alarm Event Adapter*/
	public AlarmAdapter alarmAdapter;

	/**Set of TagClickedListeners*/
	Vector myListeners=new Vector();


    /**Set of AlarmListeners*/
    Vector myAlarmListeners=new Vector();


/**adds a TagClickedListener*/
    public synchronized void addTagClickedListener(TagClickedListener l) 
	{
		myListeners.addElement(l);
    }

   /**removes a TagClickedListener*/
    public synchronized void removeTagClickedListener(TagClickedListener l) 
	{
		myListeners.removeElement(l);
    }

    /**does nothing*/
    public void addMouseListener(MouseListener l) 
	{
    }


	/**
	 * Delivered synchronously to each listener in registration order. The loop is not synchronized
	 * with add or remove.
	 */
	public void fireTagClickedEvent(String tagname)
    {
        TagClickedEvent evt=new TagClickedEvent(this);
		evt.setTagName(tagname);

        for (int i=0; i<myListeners.size(); i++) {
            TagClickedListener l = (TagClickedListener) myListeners.elementAt(i);
            l.receiveTagClicked(evt);
        }
    }

    /**adds an AlarmListener*/
    public synchronized void addAlarmListener(AlarmListener l) 
	{
		myAlarmListeners.addElement(l);
    }

   /**removes an AlarmListener*/
    public synchronized void removeAlarmListener(AlarmListener l) 
	{
		myAlarmListeners.removeElement(l);
    }


	void fireAlarmEvent(String nature, String text, long time)
    {
        AlarmEvent evt=new AlarmEvent(this, nature, text, time);

        for (int i=0; i<myAlarmListeners.size(); i++) {
            AlarmListener l = (AlarmListener) myAlarmListeners.elementAt(i);
            l.receiveAlarm(evt);
        }
    }

	/**does nothing*/
	public void addOpenViewListener(OpenViewListener l)
	{
	}
	
	/**does nothing*/
	public void removeOpenViewListener(OpenViewListener l)
	{
	}

	/**does nothing*/
	public void setProperty(String prop, String sProp, String value)
	{
	}


	/**
	 *@return the number of classes this Classes contains
	 */
	public int getComponentNb() {return 0;}

	/**
	 *returns the classes name of this Class and the underlying classes
	 *@return null, this class has no underlying classes
	 */
	public Vector getComponentsList() {return null;}



	/**asks if the implementing class knows a name
	 *@param name the name to test
	 *@return yes or no
	 */
	public boolean doYouImplement(String name) {
		if (name.equalsIgnoreCase(TYPE)) return true;
		return false;
	}

	/**
	 *@return the Type names of the implementing classes
	 */
	public Vector getPossibleTypes() {
		Vector res=new Vector();
		res.addElement(TYPE);
		return res;
	}

	/**
	 *@return the Type of the implementing views
	 */
	public String getViewType() {return TYPE;}



	/**Removes some Tags from the TagsView, and
	 * asks the Event Adapter to rearrange the Events it . This also calls
	 * the TagListHasChanged() function.
	 *@param t the tag to remove
	 */
	public void removeTag(String t)
	{
		// The list is changed first, then the subclass is notified, then the subscription is
		// replaced with the new list. Removing a name that is not present leaves the list as it
		// was.
		TagstoView.removeElement(t);
		TagListHasChanged();
        tadapter.subscribeTagList(this,TagstoView);
		repaint();
	}
    
    /**Removes some Tags from the TagsView, and
	 * asks the Event Adapter to rearrange the Events it . This also calls
	 * the TagListHasChanged() function.
	 *@param t a vector of Tags to remove
	 */
	public void removeTag(Vector t)
	{ for (int i=0; i<t.size();i++) 
			{
			String s=((String)t.elementAt(i));
			if (s!=null) TagstoView.removeElement(s);
			}
		TagListHasChanged();
        tadapter.subscribeTagList(this,TagstoView);
		repaint();
	}

	/**Removes some Tags from the TagsView, and
	 * asks the Event Adapter to rearrange the Events it . This also calls
	 * the TagListHasChanged() function.
	 *@param t a tagsView, containing a list of Tags to remove
	 */
	public void removeTag(TagsView t)
	{
		removeTag(t.getTagNames());
	}


	/**Adds a Tags from the TagsView, and
	 * calls the Event Adapter to Subscribe to the new tag list and unsubribe the old One.
	 * This also calls the TagListHasChanged() function.
	 *@param t the tag to add
	 */
	public void addTag(String t)
	{
		// Duplicates are not checked, so adding a name twice lists it twice. Unlike removeTag,
		// this does not repaint.
		TagstoView.addElement(t);
		if (!tagArrays.tagExist(t)) tagArrays.addTag(t);
		TagListHasChanged();
        tadapter.subscribeTagList(this,TagstoView);
	}
    
    /**Adds Tags from the TagsView, and
	 * asks the Event Adapter to rearrange the Events it . This also calls
	 * the TagListHasChanged() function.
	 *@param t a vector of Tags to add
	 */
	public void addTag(Vector t)
	{ for (int i=0; i<t.size();i++) 
			{
			String s=((String)t.elementAt(i));
			if (s!=null)  TagstoView.addElement(s);
			if (s!=null && !tagArrays.tagExist(s)) tagArrays.addTag(s);
			}
		TagListHasChanged();
        tadapter.subscribeTagList(this,TagstoView);
	}



	/**Adds a Tags from the TagsView, and
	 * asks the Event Adapter to Subscribe to the new tag list and unsubribe the old One.
	 * This also calls the TagListHasChanged() function.
	 *@param t a tagsView, containing a list of Tags to add
	 */
	public void addTag(TagsView t)
	{
		addTag(t.getTagNames());
	}


	/**sets the configuration.
	 * This includes
	 * <UL>
	 * <LI>the Tag list to be visualized</UL>
	 * The tag names in config are separated by commas or blanks.
	 *@param config the new configuration
	 */
	public void setConfig(String config)
	{
		// Replaces the list rather than merging with it. Commas become blanks, so "A,B C" gives A,
		// B, C. The tag subscription is not renewed here; instantiate subscribes after calling
		// this.
		TagstoView=new Vector();
		int k=1;
		String t=null;
		String copy_config=config.replace(',',' ');

		while ((t=MyUtils.get_token(copy_config,k))!=null) 
		{
			TagstoView.addElement(t);
			if (!tagArrays.tagExist(t)) tagArrays.addTag(t);
			k++;
		}
		TagListHasChanged();
	}

	/**
	 *@return return the current configuration as a String
	 */
	public String toString()
	{
		// Produces "A,B," with a trailing comma. setConfig reads this back into the same list,
		// because the empty last token yields nothing.
		String conf=new String();

		int i=0;

				for (i=0; i<TagstoView.size(); i++)
							conf=conf+TagstoView.elementAt(i)+",";
	
		return conf;
	}

	/**
	 *@return the Vector of tags this Views contains
	 */
	public Vector getTagNames() {return TagstoView;}


	/**
	 *@return the Vector of tags this Views contains (no tag one level up)
	 */
	public Vector getLocalTagNames() {return getTagNames();}


	/**reads in tags, and connect to the databases
	 *@param tagArrays the list of tags where it can look for tags
	 *@param config the initial configuration
	 *@param tadapter the TagAdapter, which knows all the databases
	 *@param tcadapter the TagClickedAdapter, used to sent back any tag clicked events to the datapool
	 *@param ovadapter the OpenViewAdapter, used to sent back any view to the datapool
	 *@param cM the connection to the services
	 *@param alarmAdapter the Alarm Event Adapter
	 */
	public void instantiate(TagArrays tagArrays,String config, TagChangeAdapter tadapter, TagClickedAdapter tcadapter, OpenViewAdapter ovadapter, configurationMgr cM, AlarmAdapter alarmAdapter)
	{
		this.tadapter=tadapter;
		this.tagArrays=tagArrays;
		this.tcadapter=tcadapter;
		this.ovadapter=ovadapter;
		this.cM=cM;
		this.alarmAdapter=alarmAdapter;

		// A null config keeps the current list. The subscription below happens after init so that
		// it covers the final list.
		if (config!=null) setConfig(config);


		init();

		tadapter.subscribeTagList(this,getTagNames());

	}

    /** if a tag has change this will repaint the canvas
	 *@param c the tagChangeEvent which contains the tag which has changed
	 */
	public void receiveTagChange(TagChangeEvent c)
	{
		repaint();
	}


	void TagListHasChanged(){}
	void init(){}


	/**Draws Vertical ticks at the left side of the canvas giving the size.
	 *@param g the graphic
	 *@param xo start x position of this
	 *@param yo start y position of this
	 *@param width width of the grid lines
	 *@param height height of the tick range
	 *@param nb_ticks the number of vertical ticks
	 *@param min minimum value of the tick range
	 *@param MAX maximum value of the tick range
	 *@param size the size of the ticks
	 *@param gridLines ask to draw the grid
	 *@param gridCol color to draw the ticks and their values
	 *@param labelCol color to draw the grid lines
	 */
	public void drawVerticalTicks(	Graphics g,
									int xo,
									int yo,
									int width,
									int height,
									int nb_ticks,
									double min,
									double MAX,
									int size,
									boolean gridLines,
									Color gridCol, Color labelCol)
	{
		// Draws nb_ticks+1 ticks from min at the bottom to MAX at the top. Example: range 0..100,
		// 10 ticks, height 200: tick 3 shows 30 at yo+200-60. The caller's font is restored at the
		// end.
		Font f=g.getFont();
		g.setFont(new Font("Helvetica",Font.BOLD,10));
		FontMetrics fm=g.getFontMetrics();

		double range=MAX-min;

		double yo_d=new Double(yo).doubleValue();
		double height_d=new Double(height).doubleValue();

		// The top tick, at nb_ticks steps, lands exactly at yo.
		double nb_ticks_d=new Double(nb_ticks).doubleValue();

		for (int i=0; i<=nb_ticks; i++) 
		{
			double value=(min+(new Double(i).doubleValue()*range/new Double(nb_ticks).doubleValue()));
			Double d_tmp_y=new Double(yo_d+height_d-(new Double(i).doubleValue()*(height_d/nb_ticks_d)));

			int y=d_tmp_y.intValue();
			g.setColor(gridCol);
			g.drawLine(xo-size,y,xo,y);

			String value_s=String.valueOf(value);
			// The bottom label sits on its baseline instead of being centred, so it stays above
			// the axis line.
			if (i!=0)
				g.drawString(value_s,xo-fm.stringWidth(value_s)-size,y+fm.getAscent()/2);
			else g.drawString(value_s,xo-fm.stringWidth(value_s)-size,y);
			if (gridLines) 
			{
				g.setColor(labelCol);
				g.drawLine(xo,y,xo+width,y);
			}
		}
		g.setFont(f);
	}


	/**gets the tags in which this class is interested
	 *@return the tags
	 */
	public Vector getTags()
	{
		Vector res=new Vector();

		for (int i=0;i<TagstoView.size();i++)
		{
			res.addElement(tagArrays.getTag((String)(TagstoView.elementAt(i))));
		}
		return res;
	}


	/**gets the double values of the Tag List in which this class is interested
	 *@return the Tag values
	 */
	public double[] getDoubles()
	{
		double[] res=new double[TagstoView.size()];

		for (int i=0;i<TagstoView.size();i++)
		{
			res[i]=tagArrays.getTag((String)(TagstoView.elementAt(i))).doubleValue();
		}
		return res;
	}


	/**finds out the suggested tick range of the tag List
	 *@return the limits (min, max) of the tag list
	 */
	public double[] getLimits()
	{
		// With no tags the range defaults to 0..100. Otherwise the range is the union of all tag
		// limits.
		double[] res=new double[2];		

		if (TagstoView.size()<1)
		{
			res[0]=0;
			res[1]=100;
			return res;
		}
		else
		{
			double min=0;
			double max=100;
			int k=0;
			
			for (int i=0;i<TagstoView.size();i++)
			{
				double[] tl=tagArrays.getTag((String)(TagstoView.elementAt(i))).getLimits();
				if (k!=0)
				{
					if (tl[0]<min)
						min=tl[0];
					if (tl[1]>max)
						max=tl[1];
				}
				else {
					min=tl[0];
					max=tl[1];
					k=1;
				}
			}
			if (max<min) {double dtmp=min; min=max; max=dtmp;}
	
			// Example: -30..80 becomes -80..80. Zero then lies in the middle, which the
			// zero-spanning branch of the bar drawing uses.
			if ((max*min)<0) //here 0 is enclosed --> make the range symmetric so that 0 lies in the middle
				{max=Math.max(max,Math.abs(min)); min=-1f*max;}

			double width=max-min;
			// A zero width would make the logarithm infinite, so a width of 1 is used instead.
			if (width==0) width=1;


			//get the exp of the order
			double exp=Math.rint(Math.log(width)/Math.log(10));
			
			// Both ends are widened to multiples of the rounded power of ten. Example: 3..47 has
			// width 44, exp 2, giving 0..100; -80..80 gives -100..100.
			min=Math.floor(min/Math.pow(10,exp))*Math.pow(10,exp);
			max=Math.ceil(max/Math.pow(10,exp))*Math.pow(10,exp);

			res[0]=min;
			res[1]=max;

			return res;
		}
	}
}
