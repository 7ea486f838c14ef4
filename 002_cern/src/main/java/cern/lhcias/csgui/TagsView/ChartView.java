package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Events.AlarmAdapter;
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
import cern.lhcias.csgui.interfaces.tagHistory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Observable;
import java.util.Vector;

import jclass.chart.ChartDataModelUpdate;
import jclass.chart.Chartable;
import jclass.chart.EventTrigger;
import jclass.chart.JCAxis;
import jclass.chart.JCChart;
import jclass.chart.JCDataIndex;
import jclass.chart.JCPickEvent;
import jclass.chart.JCPickListener;

/**
 * This class displays a set of datas in a chart.
  */
public class ChartView extends Panel implements TagsView,JCPickListener{



	// CLASS MEMBER VARIABLES
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// Alternating rows per tag: relative times (seconds), then values
	Vector data = new Vector();
	JCChart chart;
	ChartData chartData;
	double init_time;
	Panel panel1;
	Label label1;
	TextField NameField;
	Label label2;
	TextField valueField1;


	// Event Listeners
	// ~~~~~~~~~~~~~~~~~~~
	TagChangeAdapter tadapter;
	/*****************************************
	 *   Tag Clicked Listeners Management   *
	 ***************************************/
	Vector myListeners = new Vector();	

	/********************************************
	//   Variables specific to the View        *
	******************************************/
	Vector TagstoView = new Vector();
	TagArrays tc;

	/**
	 * init must run after setConfig, since init_data needs TagstoView and tc, and before any add
	 * or remove call, which uses chartData.
	 */
	void init()	{
		setLayout(null);
		chart = new JCChart();
		chartData = new ChartData(this);
		chart.getDataView(0).setDataSource(chartData);
		// The bottom 63 pixels are kept for the Name/Value panel; setBounds keeps the same split
		// on every resize.
		Rectangle r= getBounds();
		r.height = r.height-63;
		r.y=0;
		chart.setBounds(r);
		Color darkNavy = new Color(51,94,130);
		Color navy = new Color(61,113,156);
		Color disabledLiteGray = new Color(192,192,192);
		setBackground(disabledLiteGray);
		chart.setBackground(disabledLiteGray);
		chart.getHeader().setBackground(navy);
		chart.getHeader().setForeground(Color.white);
		chart.getChartArea().setBackground(navy);
		chart.getChartArea().getPlotArea().setBackground(darkNavy);
		chart.getChartArea().setForeground(Color.white);
		// Set up X-axis
		JCAxis xaxis = chart.getDataView(0).getXAxis();
		xaxis.setAnnotationMethod(2);
		// Axis values are read as seconds: one unit equals 1000 ms.
		xaxis.setTimeUnit(1000L);
		// init_time and the axis time base are both taken here, so relative times in init_data
		// line up with the labels on the axis; the rows setConfig made before are rebuilt on it.
		init_time = System.currentTimeMillis();
		init_data();
		xaxis.setTimeBase(new Date());
	 xaxis.setNumSpacing(5.0);

		// Set up Y-axis
		chart.getDataView(0).getYAxis().getGridStyle().getLineStyle().setColor(navy);
		// Set decorations
		chart.getChartArea().setBorderType(4);
		  chart.getChartArea().setBorderWidth(2);
		chart.getChartArea().setAxisBoundingBox(true);
		chart.getHeader().setBorderType(4);
		chart.getHeader().setBorderWidth(2);
		chart.getHeader().setFont(new Font("TimesRoman", Font.PLAIN, 20));
		chart.getChartArea().setFont(new Font("Helvetica", Font.PLAIN, 12));
		// hook up pick listener
		chart.setTrigger(0,new EventTrigger(0,4));
		chart.addPickListener(this);
		
		panel1 = new Panel();
		panel1.setLayout(null);
		panel1.setBackground(new Color(12632256));
		label1 = new Label("Name");
		label1.setBounds(12,16,36,22);
		label1.setFont(new Font("Dialog", Font.BOLD, 12));
		panel1.add(label1);
		
		NameField = new TextField();
		NameField.setBounds(60,8,122,27);
		panel1.add(NameField);
		label2 = new Label("Value");
		label2.setBounds(196,12,48,22);
		label2.setFont(new Font("Dialog", Font.BOLD, 12));
		panel1.add(label2);
		valueField1 = new TextField();
		valueField1.setBounds(244,9,122,27);
		panel1.add(valueField1);
		add(panel1);
	 panel1.setBounds(0,r.height,r.width,63);
		
		add(chart);
}

	public void pick(JCPickEvent evt) {	
		JCDataIndex di;
		di = evt.getPickResult();
		if (di != null) {
			int series = di.getSeriesIndex();
			int point = di.getPoint();
			// Rows in data alternate per tag, so series n reads its values from row 2n+1; its
			// times sit in row 2n.
			Double value = (Double) (((Vector)data.elementAt(2*series+1)).elementAt(point));
			String tagName = (String) (TagstoView.elementAt(series));
			NameField.setText(tagName);
			valueField1.setText(value.toString());
			fireTagClickedEvent(tagName);		
		}
	}
	public void setBounds(int x,int y, int width, int height){
		super.setBounds(x,y,width,height);
		// The null checks cover calls made before init has created the chart and panel.
		if(chart!=null) chart.setBounds(0,0,width,height-63);
		if(panel1!=null) panel1.setBounds(0,height-63,width,63);
	}


	/**
	 * Return the size of the Chart. The chart is factory size by default to 300 x 200
	 * @return The width and the height
	 */
	public Dimension getPreferredSize()	{		return new Dimension(300,200);	}

	/******************************************
	 *     Tag CLicked Listeners Methods      *
	 ***************************************/
	public synchronized void addTagClickedListener(TagClickedListener l)	{		myListeners.addElement(l);	}
	public synchronized void removeTagClickedListener(TagClickedListener l)	{		myListeners.removeElement(l);	}
	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	void fireTagClickedEvent(String tagClickedName){
		TagClickedEvent e = new TagClickedEvent(this);
		e.setTagName(tagClickedName);	
		for(int i=0;i<myListeners.size();i++){
			((TagClickedListener) myListeners.elementAt(i)).receiveTagClicked(e);	
		}
	}
	/**********     End Listeners      *****************************/


	public void removeOpenViewListener(OpenViewListener s) {}
	public void addOpenViewListener(OpenViewListener s) {}
	public void addMouseListener(MouseListener m){}
		public void addAlarmListener(AlarmListener al){	}
		public void removeAlarmListener(AlarmListener al){	}

	public void setProperty(String tagInProperty,	String NameInProperty, String PropertyValue) {
	}




	public	int getComponentNb()	{
		return 0;
	}
	public Vector getComponentsList() {
		return null;
	}



	/**
	 * Method to know if the View manage this type name
	 * @param type The Type to chack
	 * @return true if the View manage this Type, false if it's doesn't
	*/
	 public boolean	doYouImplement(String type)	{
		if(type.equalsIgnoreCase("ChartView"))return true;
		if(type.equalsIgnoreCase("TrendGraphView"))return true;
		return false;
	}




	/**
	 * Method to get the possible Types that the View manage
	 * @return  a Vector of Possible Types
	*/
	public Vector getPossibleTypes(){
		Vector types= new Vector();
		types.addElement("ChartView");
		return types;
	}


	/**
	 * Method to get the View's real type 
	 * @return  a String that define clearly the View's type
	*/
	public String getViewType(){
		return "ChartView";
	}


	/**
	 * Method to removed a tag from the View's list
	 * @param tagName The tag to remove
	*/
	public void removeTag(String tagName){
		// Only the first matching entry is removed; the rows are rebuilt without it.
		TagstoView.removeElement(tagName);
		init_data();
		chartData.doChange();
		// The whole remaining list is resubscribed, not only the removed tag.
		tadapter.subscribeTagList(this,TagstoView);
		repaint();
	}


	/**
	 * Method to removed a tag from the View's list
	 * @param tagActionName The tag's list to remove
	*/
	public void removeTag(Vector tagActionName){
		for(int i=0;i<tagActionName.size();i++){
			String tagName=(String)tagActionName.elementAt(i);
			if(tagName!=null)TagstoView.removeElement(tagName);
		}
		init_data();
		chartData.doChange();
		tadapter.subscribeTagList(this,TagstoView);
		repaint();
	}


	/**
	 * Method to removed a tag from the View's list
	 * @param tagViewName The View whose tags are removed
	*/
	public void removeTag(TagsView tagViewName){
		removeTag(tagViewName.getTagNames());
	}


	/**
	 * Method to add a tag in the View
	 * @param tagName the tag to add
	*/
	public void addTag(String tagName){
		// Duplicates are not checked, so adding a tag twice gives it two series.
		TagstoView.addElement(tagName);
		init_data();
		chartData.doChange();
		tadapter.subscribeTagList(this,TagstoView);
	}


	/**
	 * Method to add a tag in the View
	 * @param tagsName the tags to add
	*/
	public void addTag(Vector tagsName){
		// Null entries are skipped; duplicates are kept.
		for(int i=0;i<tagsName.size();i++){
			String tagName=(String)tagsName.elementAt(i);
			if(tagName!=null)TagstoView.addElement(tagName);
		}
		init_data();
		chartData.doChange();
		tadapter.subscribeTagList(this,TagstoView);
	}


	/**
	 * Method to add a tag in the View
	 * @param tagsName An instance of TagsView to add
	*/
	public void addTag(TagsView tagsName){
		// Delegates to the Vector overload with the other view's tag list.
		addTag(tagsName.getTagNames());
	}


	/**
	 * Method to set the View's config 
	 * @param propertyName The tag names, separated by commas or spaces
	*/
	public void setConfig(String propertyName){
		String tagName;
		int inc=1;
		// Replaces the whole tag list; commas are turned into spaces so both work as separators.
		TagstoView=new Vector();
	 propertyName=propertyName.replace(',',' ');
	 // Tokens are fetched by a 1-based index until get_token returns null.
	 tagName=MyUtils.get_token(propertyName,inc);
	 while(tagName != null){
	 	TagstoView.addElement(tagName);
			tagName=MyUtils.get_token(propertyName,++inc);
		}
		init_data();
	}

	/**
	    Describes the view as its tag names, each followed by a comma.
	    */
	    public String toString(){
	    	// Each name is followed by a comma, including the last; an empty list gives an empty
	    	// string.
	    	String toDisSave= new String();
	      for(int i=0;i<TagstoView.size();i++){
	         toDisSave +="" + TagstoView.elementAt(i) +"," ;
	      }
	      return toDisSave;
	    }


	/**
	 * Method to get the View's tags 
	 * @return  A vector of TagName / TagAction
	*/
	public Vector getTagNames(){
		// Returns the live list, so callers that change it change this view's tags.
		return TagstoView;
	}


	/**
	 * Method to get the Tags's View
	 * @return  A vector of TagName 
	*/
	public Vector getLocalTagNames(){
		return getTagNames();
	}


	/**
	 * The setter of the Parameters of the View are loaded here
	 * @param t_ctc the tag container
	 * @param tagsName the configuration holding the tag names
	 * @param ta the historic manager that is a Tag Change Listener to the Views
	 * @param configMgr the base configurations and properties to load
	*/
	public void instantiate(TagArrays t_ctc,String tagsName,	TagChangeAdapter ta,TagClickedAdapter tca,
		OpenViewAdapter openViewAdapter, configurationMgr configMgr,AlarmAdapter Aa){	
		tadapter = ta;
		tc=t_ctc;
		if(tagsName!=null){
			setConfig(tagsName);
		}
		init();
		tadapter.subscribeTagList(this,getTagNames());
	}

	/**
	 * Rebuilds the chart rows from the valid history entries of every viewed tag
	*/
	void init_data() {
	 long[] values;
	 double[] dvalues;
	 boolean[] valid_states;
				
		// Rows are rebuilt from scratch on each call rather than appended, so every tag change
		// costs a full pass over all histories.
		data = new Vector();
		// for every tags, retreive data, convert to doubles
		int tag_number=TagstoView.size();
		for(int i=0;i<tag_number;i++){		
			String tag = (String)TagstoView.elementAt(i);
			// if the tag does not exists yet, that means that TagChangeEvent has not 
			// yet been fired, so get the tag data
			if (!tc.tagExist(tag)) tc.addTag(tag);
			tagHistory th = tc.getTag(tag).getTagHistory();
			// A tag without history adds no rows, so its row pair is absent and the series indexes
			// of later tags shift down relative to TagstoView.
			if(th!=null){
				Vector tmp_v = new Vector();
				values = th.getDates();
				Vector dates = new Vector();
				dvalues = th.getDoubleValues();
				int d=th.getHistoryDepth();
				valid_states = th.getValidities();
				for(int q=0;q<d;q++){
					// Invalid samples are skipped in both rows together, so the time and value
					// rows of a tag always keep the same length.
					if (valid_states[q]) {
					// X is seconds since init_time, so a sample taken 2500 ms after the view's
					// start plots at 2.5, matching the axis time unit of 1000 ms.
					dates.addElement(new Double((values[q] - init_time)/1000)); 
	 	tmp_v.addElement(new Double(dvalues[q]));
					}
				}
				data.addElement(dates);
				data.addElement(tmp_v);
			}
		}
	}

	/**
	 * Every tag change rebuilds all rows; the chart is notified only after init has created it.
	 */
	public void receiveTagChange(TagChangeEvent te){
	 init_data();
	 // chartData is created in init, so this guard also keeps doChange from running before init.
	 if (chart != null) chartData.doChange();
	}


	void ChartView_KeyPressed(KeyEvent event) {

}
  static class SymKey extends KeyAdapter{
		private ChartView chartView;
		public void keyPressed(KeyEvent event){
			Object object = event.getSource();
			if(object==this.chartView)
				 chartView.ChartView_KeyPressed(event);
		}
		SymKey(ChartView view){
			chartView=view;
		}
	}


	static class ChartData extends Observable 
	implements Chartable{	
		private ChartView chartView ;
		/**
		 * Any out-of-range row or column yields null instead of an exception.
		 */
		public Object getDataItem(int rowIndex, int columnIndex){
			Object o=null;
			try{
				o= ((Vector)chartView.data.elementAt(rowIndex)).elementAt(columnIndex);
			}catch(Exception e){
			}
			return o;
		}
		/**
		 * Returns null for a row index out of range.
		 */
		public Vector getRow(int rowIndex){
			Vector v=null;
			try{
				v=(Vector)chartView.data.elementAt(rowIndex);
			}catch(Exception e){
			}
			return v;
		}
		public int getDataInterpretation(){
			// This interpretation value must match the row pairing of data: one times row then one
			// values row per series.
			return 1;
		}
		public int getNumRows(){
			if(chartView.data==null)return 0;
			return chartView.data.size();
		}
		public String[] getPointLabels(){
			return null;
			}
		public String getSeriesName(int seriesIndex){
			return null;
		}
		public String getSeriesLabel(int seriesIndex){
			return getSeriesName(seriesIndex);
		}
		public String getName(){
			return new String("Chart");
		}
		/**
		 * The update is sent to every observer, and the chart then rereads the data.
		 */
		public void doChange(){
			setChanged();
			notifyObservers(new ChartDataModelUpdate(14,0,0));
		}
		ChartData(ChartView view){
			chartView=view;
 }
	}
}
