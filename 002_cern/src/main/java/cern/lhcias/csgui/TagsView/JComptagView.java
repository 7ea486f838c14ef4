/*
 * Shows one tag or one statement through a single AWT widget picked at run time: a label, a
 * horizontal or vertical slider, a button, a progress bar or a text field. It also writes user
 * input back. setProperty with DISPLAY_TYPE creates the widget and must run before instantiate.
 * instantiate then registers the tag or builds a dgslStatement, adds the widget to this
 * null-layout panel and subscribes through the TagChangeAdapter. Each tag change calls repaint,
 * which reads the value through get_current_value, get_double_value or get_tag_limits and pushes
 * it into the widget. Slider moves, Enter in the text field and button clicks go through SymAction
 * or CMouse to setStatementValue, and clicks on a named view are also reported to
 * TagClickedListeners.
 */
package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Events.AlarmAdapter;
import cern.lhcias.csgui.Events.OpenViewAdapter;
import cern.lhcias.csgui.Events.TagChangeAdapter;
import cern.lhcias.csgui.Events.TagChangeEvent;
import cern.lhcias.csgui.Events.TagClickedAdapter;
import cern.lhcias.csgui.Events.TagClickedEvent;
import cern.lhcias.csgui.Services.configurationMgr;
import cern.lhcias.csgui.Utils.Evaluate;
import cern.lhcias.csgui.Utils.dgslStatement;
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
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

import symantec.itools.awt.HorizontalSlider;
import symantec.itools.awt.VerticalSlider;
import symantec.itools.awt.util.ProgressBar;

public class JComptagView extends Panel implements TagsView
{
    /**
     * Codes stored in display_type, where -1 means no widget has been chosen yet. setProperty and
     * getViewType map these codes to and from the names TextLabel through TextField.
     */
    public final static int TEXTLABEL_TYPE   = 0;
    public final static int HSLIDER_TYPE     = 1;
    public final static int VSLIDER_TYPE     = 2;
    public final static int BUTTON_TYPE      = 3;
    public final static int PROGRESSBAR_TYPE = 4;
    public final static int TEXTFIELD_TYPE   = 5;

    public int display_type = -1;
    TagChangeAdapter TCadapter;
    TagArrays ta;



    String Tagname = "";
    Label labelComponent;
    HorizontalSlider hSlider;
    VerticalSlider vSlider;
    Button button;
    ProgressBar progressBar;
    TextField textField;

    /**
     * The widget created by the last DISPLAY_TYPE property. The typed fields above may still hold
     * widgets from earlier choices, but only this one is laid out and gets listeners.
     */
    Component current_component;

    CMouse cMouse = new CMouse( this );
    SymAction lSymAction = new SymAction();

    /**
     * True when the configuration is a statement rather than a plain tag name. In that case ip
     * evaluates it and Tags holds its tag names as one string.
     */
    boolean IsStatement = false;
    String Tags;
    dgslStatement ip;

    /**
     * A button press always writes 1, through setStatementValue, to the tag or to the statement
     * input.
     */
    void button_MouseClicked(MouseEvent event)
    {
	// send INPUT 1
	setValue(1);
    }



    /**
     * Mouse listener that instantiate adds to the current widget. It keeps the view so this static
     * class can reach its fields.
     */
    static class CMouse extends MouseAdapter
    {
	private JComptagView owner;

	public void mouseClicked(MouseEvent event)
	{
	    // For a button the value is written first. Then any view with a non-empty Tagname reports
	    // the click, whatever the widget type.
	    if ((owner.display_type == BUTTON_TYPE) 
		&& (event.getSource() == owner.button))
		owner.button_MouseClicked(event);

	    // SEND A MESS TO THE IMPLICATION HANDLER
	    if(owner.Tagname.length()>0)owner.fireTagClickedEvent(owner.Tagname);
	}
	
	CMouse(JComptagView adaptee)
	{
	    owner = adaptee;
	}
    }
    
    Vector myListeners = new Vector();
    public synchronized void addTagClickedListener ( TagClickedListener 
						     aListener )
    {
	myListeners.addElement ( aListener );
    }
    
    public synchronized void removeTagClickedListener ( TagClickedListener 
							aListener )
    {
	myListeners.removeElement ( aListener );
    }

    
    /**
     * Builds one event for this view and passes it to each listener in order of registration.
     */
    void fireTagClickedEvent(String fTagName)
    {
	TagClickedEvent m = new TagClickedEvent( this );
	
	m.setTagName(fTagName);
	
	// send the message to the listeners...
	for (int i=0; i< myListeners.size() ; i++ )
	{
	    TagClickedListener ml = (TagClickedListener) myListeners.elementAt( i );
	    ml.receiveTagClicked( m );
	}
    }
    
    /**
     * This view raises no open-view or alarm events, so these four registrations are ignored.
     */
    public void addOpenViewListener(OpenViewListener l)
    {
	// NO OPEN VIEW EVENT !
    }
    
    public void removeOpenViewListener(OpenViewListener l)
    {
	// NO OPEN VIEW EVENT !
    }
    
    public void addAlarmListener(AlarmListener l)
    {
	// NO ALARM EVENT !
    }
    
    public void removeAlarmListener(AlarmListener l)
    {
	// NO ALARM EVENT !
    }
    

    /* Actions     */
    class SymAction implements ActionListener
    {
	/**
	 * Each branch checks both the display type and the source, so events from a widget left over
	 * from an earlier DISPLAY_TYPE are ignored. A slider writes its integer position, and the text
	 * field writes its whole text when Enter is pressed.
	 */
	public void actionPerformed(ActionEvent event)
	{
	    Object object = event.getSource();
	    if ((display_type == HSLIDER_TYPE)
		&& (object == hSlider))
		setValue(hSlider.getValue());

	    if ((display_type == VSLIDER_TYPE)
		&& (object == vSlider))
		setValue(vSlider.getValue());

	    // Enter Pressed
	    if ((display_type == TEXTFIELD_TYPE)
		&& (object == textField))
		setValue(textField.getText());


	}
    }



  /**
   * With a null layout the widget is sized by setBounds below, not by a layout manager.
   */
  public JComptagView() {
    setLayout(null);
  }


    


    /** INSTANTIATE */
    public void instantiate(TagArrays ta, String configuration, 
			    TagChangeAdapter adapter,TagClickedAdapter tcadapter, 
			    OpenViewAdapter opadapter, configurationMgr cM, 
			    AlarmAdapter alarmAdapter)
    {

      // setProperty with DISPLAY_TYPE must run first. Without it nothing is set up, not even the
      // adapter, so later addTag and removeTag calls print a warning and return.
      if (display_type == -1) {
        System.out.println("Component Type undefined");
        return;
      }
	
	TCadapter = adapter;
	this.ta = ta;
	
	// A configuration starting with $ or @ is a statement, and anything else is a single tag name,
	// registered in the tag arrays if absent. IsStatement is only set here, never cleared, so an
	// earlier true value stays.
	if((configuration.startsWith("$"))
	   ||(configuration.startsWith("@")))IsStatement=true;
	
	Tagname = configuration;
	
	if(!IsStatement)
	    {
		if (!this.ta.tagExist(Tagname))
		    this.ta.addTag(Tagname);
	    }
	else
	    {
		ip = new dgslStatement(dgslStatement.STRING,configuration,this.ta);
		Tags = ip.getTagNames();
	    }


      // Each widget is added at index 0. Sliders start at 0 to 11 with step 1 and limitsSet true,
      // so the first repaint only changes the values that differ from these.
      switch(display_type) {
        case TEXTLABEL_TYPE:
            add(labelComponent, 0);
	    labelComponent.setBackground(Color.white);
	    labelComponent.setForeground(Color.black);
          break;

        case HSLIDER_TYPE:
            try { hSlider.setMaxValue(11);maxValue=11;} catch(PropertyVetoException pve) { };
            try { hSlider.setMinValue(0);minValue=0;} catch(PropertyVetoException pve) { };
            try { hSlider.setTickFreq(1);tickFreq=1;limitsSet=true;} catch(PropertyVetoException pve) { };
            hSlider.setBackground(new Color(12632256)); // 0xc0c0c0
            add(hSlider, 0);
	    hSlider.addActionListener(lSymAction);
          break;

        case VSLIDER_TYPE:
            try { vSlider.setMaxValue(11);maxValue=11;} catch(PropertyVetoException pve) { };
            try { vSlider.setMinValue(0);minValue=0;} catch(PropertyVetoException pve) { };
            try { vSlider.setTickFreq(1);tickFreq=1;limitsSet=true;} catch(PropertyVetoException pve) { };
            vSlider.setBackground(new Color(12632256)); // 0xc0c0c0
            add(vSlider, 0);
	    vSlider.addActionListener(lSymAction);
          break;

        case BUTTON_TYPE:
	    // The button caption starts as the configuration string; a later LABEL property replaces
	    // it.
	    button.setLabel(configuration);
            button.setBackground(new Color(12632256)); // 0xc0c0c0
            add(button, 0);
          break;

        case PROGRESSBAR_TYPE:
          add(progressBar, 0);
          break;

        case TEXTFIELD_TYPE:
          add(textField, 0);
	  textField.addActionListener(lSymAction);
          break;

	}

	  // current_component is not null here, because setProperty sets it together with
	  // display_type.
	  current_component.addMouseListener(cMouse);

      // Fills the widget with the current value first; the subscription below then brings later
      // changes to receiveTagChange.
      repaint();

      adapter.subscribeTagList(this, getTagNames());
    }


    /** SET PROPERTY */
    public void setProperty(String name, String pname, String pvalue)
    {
      // Every DISPLAY_TYPE value creates a fresh widget, with names matched ignoring case. An
      // unknown name leaves the earlier choice unchanged, and LABEL only applies once a button is
      // chosen.
      if (pname.equalsIgnoreCase("DISPLAY_TYPE")) {
        if (pvalue.equalsIgnoreCase("TextLabel")) {
          labelComponent = new Label();
	  if(labelComponent!=null)
        { display_type = TEXTLABEL_TYPE; 
		current_component = labelComponent; } }
        if (pvalue.equalsIgnoreCase("HSlider")) {
          hSlider = new HorizontalSlider();
	  if(hSlider!=null)
        {
	    current_component = hSlider;
	    display_type = HSLIDER_TYPE; }
        }
        if (pvalue.equalsIgnoreCase("VSlider")) {
          vSlider = new VerticalSlider();
	  if(vSlider!=null)
        {
	    current_component = vSlider;
	    display_type = VSLIDER_TYPE; }
        }
	if (pvalue.equalsIgnoreCase("Button")) {
          button = new Button();
	  if(button!=null)
        { 
	    current_component = button;
	    display_type = BUTTON_TYPE; }
        }

	if (pvalue.equalsIgnoreCase("ProgressBar")) {
          progressBar = new ProgressBar();
	  if(progressBar!=null)
        { 
	    current_component = progressBar;
	    display_type = PROGRESSBAR_TYPE; }
        }
	if (pvalue.equalsIgnoreCase("TextField")) {
          textField = new TextField();
	  if(textField!=null)
        { 
	    current_component = textField;
	    display_type = TEXTFIELD_TYPE; }
        }
      }

      if (pname.equalsIgnoreCase("LABEL"))
	{
        if ((display_type == BUTTON_TYPE) 
	    && (button != null))
          button.setLabel(pvalue);
	}



    }


    /** REPAINT */
    public void receiveTagChange(TagChangeEvent e)
    {
	repaint();
    }

    public Dimension getPreferredSize() {
	// Before a display type is chosen there is no widget, and the panel's own size is given.
	if(current_component==null) return super.getPreferredSize();
	return current_component.getPreferredSize();
    }

  /**
   * Last bounds pushed into a slider. repaint compares against them so the slider is only changed
   * when the range actually moves.
   */
  int minValue;int maxValue;int tickFreq;
  boolean limitsSet = false;

    public void repaint()
    {
        switch(display_type) {
          case TEXTLABEL_TYPE:
                        String ct = get_current_value();
			if(ct!=null)
			{
			    labelComponent.setText(ct);

			};
                        break;

          // Tag limits become integer slider bounds. For limits 0.0 and 50.0, min is 0, max is 51
          // and the tick step is (50-0)/10 = 5; for 0.0 and 5.0 the step would be 0 and is raised
          // to 1.
          case HSLIDER_TYPE:
	    double[] limits = get_tag_limits();
	    int h_min = new Double(limits[0]).intValue();
	    int h_max = new Double(limits[1]).intValue()+1;
	    int h_fre = new Double((limits[1]-limits[0])/10).intValue();

	    if(h_fre<1) h_fre=1;

	    try
            {
		// When min equals max-1, as for limits 3.0 and 3.0 giving 3 and 4, the range counts as
		// unset. The slider then keeps its bounds and only its value is updated.
		if(h_min != h_max-1)
		{
                    if(limitsSet)
                    {
                        if(minValue!=h_min) {hSlider.setMinValue(h_min);minValue=h_min;}
                        if(maxValue!=h_max) {hSlider.setMaxValue(h_max);maxValue=h_max;}
                        if(tickFreq!=h_fre) {hSlider.setTickFreq(h_fre);tickFreq=h_fre;}
                    }
                    else
                    {
			hSlider.setMinValue(h_min);minValue=h_min;
			hSlider.setMaxValue(h_max);maxValue=h_max;
			hSlider.setTickFreq(h_fre);tickFreq=h_fre;
                        limitsSet=true;           
                    }
		}
                // SymAction is detached while the value is set, so an update that comes from the
                // tag is not handled as user input and written back.
                hSlider.removeActionListener(lSymAction);
                hSlider.setValue(new Double(get_double_value()).intValue());
		hSlider.addActionListener(lSymAction);
	    }
            catch (PropertyVetoException pve) { };
            break;

          // Same steps as the horizontal slider, with the same derived bounds.
          case VSLIDER_TYPE:
	    double[] vlimits = get_tag_limits();
	    int v_min = new Double(vlimits[0]).intValue();
	    int v_max = new Double(vlimits[1]).intValue()+1;
	    int v_fre = new Double((vlimits[1]-vlimits[0])/10).intValue();

	    if(v_fre<1) v_fre=1;

	    try
            {
		if(v_min != v_max-1)
		{
                    if(limitsSet)
                    {
                        if(minValue!=v_min) {vSlider.setMinValue(v_min);minValue=v_min;}
                        if(maxValue!=v_max) {vSlider.setMaxValue(v_max);maxValue=v_max;}
                        if(tickFreq!=v_fre) {vSlider.setTickFreq(v_fre);tickFreq=v_fre;}
                    }
                    else
                    {
			vSlider.setMinValue(v_min);minValue=v_min;
			vSlider.setMaxValue(v_max);maxValue=v_max;
			vSlider.setTickFreq(v_fre);tickFreq=v_fre;
                        limitsSet=true;           
                    }
		}
                vSlider.removeActionListener(lSymAction);
                vSlider.setValue(new Double(get_double_value()).intValue());
		vSlider.addActionListener(lSymAction);
	    }
            catch (PropertyVetoException pve) { };
            break;

          // Any exception while setting the bar is swallowed, and the bar keeps its last value.
          case PROGRESSBAR_TYPE:
              try
             { progressBar.setValue(new Double(get_double_value()).intValue());} 
	      catch (Exception pve) { };
            break;

	  case TEXTFIELD_TYPE:
                        String tct = get_current_value();
			if(tct!=null)
			{
			    // For a configuration starting with @, an empty result leaves the field's text as
			    // it is, while for other configurations it clears the field. A null result, from a
			    // missing tag, never changes it.
			    if(Tagname.startsWith("@")) 
			    {
				if(tct.length()>0) textField.setText(tct);
			    } else 
				textField.setText(tct);
			};
                        break;
	}
    }

    /** EFFECT */
    public void setBounds(int x, int y, int width, int height)
    {
        // The widget fills the whole panel from its top-left corner, since the layout is null.
        if((display_type > -1) && (current_component != null))
	    current_component.setBounds(0,0,width,height);
	super.setBounds(x,y,width,height);
    }

    public void addMouseListener(MouseListener ml)
    {
        // Listeners go to the widget rather than the panel, and are dropped if no widget exists
        // yet.
        if((display_type == -1) || (current_component == null)) return;
        current_component.addMouseListener(ml);
    }



    /** get TagNames for the tag's listener's adapter */
    public Vector getTagNames()
    {
	// A plain tag gives a one-element vector holding Tagname, even when it is empty. A statement
	// gives the names the dgslStatement reports, or an empty vector before it is built.
	Vector v=null;

	
	if(!IsStatement)
	{
	    v=new Vector();
	    v.addElement(Tagname);
	}
	else
	{
	    if(ip!=null)
	    {
		v=ip.getTagNamesAsVector();
	    }
	    else
	    {
		v=new Vector();
	    }

	}

	return v;
    }

    public String toString()
    {
	return Tagname;
    }

    public boolean doYouImplement(String s)
    {
	if(s.equalsIgnoreCase("TextLabel"))return true;
	if(s.equalsIgnoreCase("HSlider"))return true;
	if(s.equalsIgnoreCase("VSlider"))return true;
	if(s.equalsIgnoreCase("Button"))return true;
	if(s.equalsIgnoreCase("ProgressBar"))return true;
	if(s.equalsIgnoreCase("TextField"))return true;
	return false;
    }

    /**
     * Only $ marks a statement here, whereas instantiate also accepts @. ta must already be set by
     * instantiate, and no subscription is made.
     */
    public void setConfig(String s)
    {
	IsStatement = s.startsWith("$");

	Tagname = s;

	if(!IsStatement)
	{
	    if (!ta.tagExist(Tagname))
	    {	ta.addTag(Tagname);}
	}
	else
	{
	    // build dgslStatement
	    ip = new dgslStatement(dgslStatement.STRING,s,ta);
	    Tags = ip.getTagNames();
	}


    }

    public Vector getComponentsList(){return null;}
    public int getComponentNb(){return 0;}
    public Vector getPossibleTypes()
    {
	Vector v = new Vector();
	v.addElement("TextLabel");
	v.addElement("HSlider");
	v.addElement("VSlider");
	v.addElement("Button");
	v.addElement("ProgressBar");
	v.addElement("TextField");
	return v;
    }

    // get the values in the type
    public String getViewType()
    {
	switch(display_type) {
          case TEXTLABEL_TYPE:
	      return "TextLabel";
	  case HSLIDER_TYPE:
	      return "HSlider";
	  case VSLIDER_TYPE:
	      return "VSlider";
	  case BUTTON_TYPE:
	      return "Button";
	  case PROGRESSBAR_TYPE:
	      return "ProgressBar";
	  case TEXTFIELD_TYPE:
	      return "TextField";
	}

	return "UNKNOWN_TYPE";
    }

    public Vector getLocalTagNames()
    {
	return getTagNames();
    }

    /**
     * Here a leading ( marks a statement, and IsStatement is reset first. The view then subscribes
     * again with its new tag list.
     */
    public void addTag(String t)
    {
	if((ta==null)||(TCadapter==null))
	{
	    System.out.println("JComptagView not properly initialised\n");
	    return;
	}

	IsStatement = false;

	if(t.startsWith("("))IsStatement = true;
	
	Tagname = t;

	if(!IsStatement)
	{
	    if (!ta.tagExist(Tagname))
	    {	ta.addTag(Tagname);}
	}
	else
	{
	    // build dgslStatement
	    ip = new dgslStatement(dgslStatement.STRING,t,ta);
	    Tags = ip.getTagNames();
	}

	TCadapter.subscribeTagList(this, getTagNames());
    }

    public void addTag(Vector v)
    {
	// Only the first non-null name is used, since this view shows one tag; the rest are ignored.
	for(int i=0;i<v.size();i++)
	{
	    String t = (String)v.elementAt(i);
	    if(t!=null)
		{
		    addTag(t);
		    return;
		}
	}
    }
    public void addTag(TagsView o)
    {
	addTag(o.getTagNames());
    }

    /**
     * IsStatement is cleared only with the name shown, even when setup is incomplete.
     */
    public void removeTag(String t)
    {
	// The name is cleared only when it matches. The resubscription then sends a one-element vector
	// holding the empty name.
	if (Tagname.equals(t)) { Tagname = ""; IsStatement = false; }

	if((ta==null)||(TCadapter==null))
	{
	    System.out.println("JComptagView not properly initialised\n");
	    return;
	}

	TCadapter.subscribeTagList(this, getTagNames());
    }
    public void removeTag(Vector v)
    {
	// Removes the shown name only when the vector contains it; other names are ignored.
	if(v!=null)
	{
	    if(v.contains(Tagname))
	    {
		removeTag(Tagname);
	    }
	}
    }
    public void removeTag(TagsView o)
    {
	removeTag(o.getTagNames());
    }

    /**
     * Limits come from the Tag for a plain name, or from the statement's validity through
     * Evaluate.getRange. A missing tag or no display type gives 0.0 and 0.0, which repaint treats
     * as unset, and a pair of 1.0 and -1.0 from getRange becomes 0 to 100.
     */
    double[] get_tag_limits()
    {
	double[] limits;
	if(display_type==-1)
	    {
		limits = new double[2];
		return limits;
	    }

	Tag tag;

	if(!IsStatement)
	{
	    tag = ta.getTag(Tagname);
	    if(tag==null) {limits = new double[2];return limits;}
	    limits = tag.getLimits();
	    return limits;
	}

	limits = Evaluate.getRange(ip.getOValidity());
	if(limits[0]==1.0)
	{
	    if(limits[1]==-1.0)
	    {
		limits[0]=0.0;
		limits[1]=100.0;
	    }
	}
	return limits;
    }


    /**
     * Returns 0.0 when there is no widget, when the tag is missing, or when the statement's
     * get_load_value reports false.
     */
    double get_double_value()
    {
	if(display_type==-1) return 0.0;
	Tag tag;
	if(!IsStatement)
	{
	    tag = ta.getTag(Tagname);
	    if(tag==null) return 0.0;
	    return tag.doubleValue();
	}

	if ((ip !=null)&&(ip.get_load_value()))
	    return ip.getDoubleValue();
	else return 0.0;
    }

    /**
     * The empty string means no widget or no loaded statement value. Null means the named tag does
     * not exist, and repaint then leaves the widget alone.
     */
    String get_current_value()
    {
	if(display_type==-1) return "";
	Tag tag;
	if(!IsStatement)
	{
	    tag = ta.getTag(Tagname);
	    if(tag==null) return null;
	    return tag.stringValue();
	}

	// As for the double value, get_load_value evaluates the streams before the text is read.
	if ((ip !=null)&&(ip.get_load_value()))
	    return ip.getStringValue();
	else return "";
    }

    /**
     * A plain tag is written by name through the tag arrays. A statement gets a vector of the word
     * input followed by the value, and nothing happens before a display type is chosen.
     */
    void setStatementValue(String s)
    {
	if(display_type>-1)
	{
	if(!IsStatement)
	{
	    // a tag !
	    ta.setValue(Tagname,s);
	    return;
	}
	else
	{

	    Vector v = new Vector();
	    v.addElement("input");
	    v.addElement(s);

	    ip.setValues(v);
	}
	}
    }

    void setValue(int v)
    {
	setStatementValue(Integer.toString(v));
    }

    void setValue(String s)
    {
	setStatementValue(s);

    }

}
