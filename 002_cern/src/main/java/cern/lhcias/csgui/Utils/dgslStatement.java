/*
 * Turns one statement into a typed value (integer, double, string, colour, image, sound or font)
 * that is either a constant or computed from tags in a TagArrays store, and can write values back
 * to tags. The constructor reads the '@' output part first, then the '$' input part: a plain $name
 * binds one tag, $( condition ; statement ; validity ) groups form ordered streams, and text where
 * neither is found becomes a constant. Each $name found is registered with the store or kept as an
 * input parameter. In stream mode get_load_value must run before the getters, because evaluate
 * caches the chosen result; setValues applies the output streams.
 */
package cern.lhcias.csgui.Utils;

import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.rtdb.Tag;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.net.URL;
import java.util.Vector;

import symantec.itools.multimedia.SoundPlayer;
import symantec.itools.net.RelativeURL;

public class dgslStatement{
	/**
	 * Stream arrays hold MAXSTREAM slots, but both parsers stop counting at MAXSTREAM - 1, so at
	 * most nine input and nine output streams are counted.
	 */
	public final static int MAXSTREAM = 10;
	/**
	 * Size of every char buffer used to scan or expand a statement; a name, field or expanded text
	 * must fit in this many characters.
	 */
	public final static int LONGESTSTATEMENT = 200;

	/**
	 * Type codes passed to the constructor; set_value and the getters use them to pick the field
	 * to fill or read.
	 */
	public static final int INTEGER = 0;
	public static final int DOUBLE = 1;
	public static final int STRING = 2;
	public static final int COLOR = 3;
	public static final int IMAGE = 4;
	public static final int SOUND = 5;
	public static final int FONT = 6;
	
	/**
	 * Constant value slots; only the one matching type is filled by set_value, and the getters
	 * read it while tag_index is negative.
	 */
	int integervalue;
	double doublevalue;
	String stringvalue;
	java.awt.Color colorvalue;
	Image imagevalue;
	SoundPlayer soundvalue;
	Font fontvalue;
	int type;

	/**
	 * -1 for a constant, 0 for stream mode, 1 or more for a single $tag; the getters,
	 * get_load_value and the value helpers branch on this.
	 */
	private int tag_index = -1;
	/**
	 * Set to 0 by find_outputtag_in_string once output streams are read, otherwise left at -1.
	 */
	private int Otag_index = -1;
	/**
	 * Tag read in single-tag mode; initializeTag also overwrites it with each name it registers,
	 * which matters only while streamNb is 0.
	 */
	private String tag_name = "";
	/**
	 * Each registered name prefixed by a comma, e.g. ",temp,flow"; repeats are not filtered,
	 * unlike tagNamesVector.
	 */
	String tagNames = "";
	Vector tagNamesVector = new Vector();
	private TagArrays tc;
	String ImageBase;
	Panel pa;
	/**
	 * Result of the last evaluate_double, returned by the getters in stream mode.
	 */
	private double evaluatedDouble;
	private String evaluatedString = "";
	/**
	 * Parallel per-stream fields of the $( ... ) input groups, indexed by stream; streamNb counts
	 * the complete ones.
	 */
	private String[] Condition = new String[MAXSTREAM];
	private String[] Statement = new String[MAXSTREAM];
	private String[] Validity = new String[MAXSTREAM];
	private int streamNb;
	/**
	 * Output streams from '@' parts; all of them share the single OValidity.
	 */
	private String[] OCondition = new String[MAXSTREAM];
	private String[] OStatement = new String[MAXSTREAM];
	private String OValidity;
	private int OstreamNb;
	/**
	 * Names beginning with "input" found in statements, plus "input" itself when an output stream
	 * writes the incoming value; callers pass their values to setValues.
	 */
	Vector Input_params;



	/**
	 * The output part is parsed first so its '@' text can be cut out before '$' scanning; a
	 * constant is set only when no tag or stream is found. Image and sound values resolve against
	 * ImageBase, and images need pa for its toolkit.
	 */
	public dgslStatement(int type, String statement, TagArrays tc, String ImageBase, Panel pa ){
		this.type = type;
		this.tc = tc;
		this.ImageBase = ImageBase;
		this.pa = pa;
		Input_params = new Vector();
		if (find_outputtag_in_string(statement) >= 0)
			statement = MyUtils.removePartofString(statement, '@');

		if (find_tag_in_string(statement) < 0){
			set_value(statement);
		}
	}

	/**
	 * Same parsing without ImageBase or a panel; an IMAGE constant then fails inside its try block
	 * and stays null.
	 */
	public dgslStatement(int type, String statement, TagArrays tc){
		this.type = type;
		this.tc = tc;
		this.ImageBase = null;
		this.pa = null;
		Input_params = new Vector();
		if (find_outputtag_in_string(statement) >= 0)
			statement = MyUtils.removePartofString(statement, '@');
		if (find_tag_in_string(statement) < 0){
			set_value(statement);
		}
	}

    
	/**
	 * Names match by prefix in the order listed, so "redish" gives red; "#ff8000" parses three
	 * two-digit hex pairs to (255,128,0). Anything else gives black. A '#' spec needs six hex
	 * digits after it, or parsing throws.
	 */
	public static Color find_colors(String spec){
		if (spec.startsWith("white"))return Color.white;
		if (spec.startsWith("blue"))return Color.blue;
		if (spec.startsWith("red"))return Color.red;
		if (spec.startsWith("green"))return Color.green;
		if (spec.startsWith("black"))return Color.black;
		if (spec.startsWith("grey"))return Color.gray;
		if (spec.startsWith("yellow"))return Color.yellow;
		if (spec.startsWith("orange"))return Color.orange;
		if (spec.startsWith("magenta"))return Color.magenta;
		
		if (spec.startsWith("#")){
			int red = Integer.parseInt(spec.substring(1,3),16); 
			int green = Integer.parseInt(spec.substring(3,5),16);
			int blue = Integer.parseInt(spec.substring(5,7),16);
			
			return new Color(red,green,blue);
		}
		return Color.black;
	}
    
	/**
	 * "small" and "large" give SansSerif at 9 and 18 points; "Serif|14" gives Serif at 14, a size
	 * below 1 falls back to 9, and a name with no '|' is used at 9 points. A non-numeric size
	 * throws NumberFormatException.
	 */
	public static Font find_font(String spec){
		if (spec.startsWith("small"))return new Font("SansSerif",Font.PLAIN,9);
		if (spec.startsWith("large"))return new Font("SansSerif",Font.PLAIN,18);
		int bar = spec.indexOf('|');
		if (bar < 0)
			return new Font(spec,Font.PLAIN,9);
		else
		{
			String name = spec.substring(0,bar);
			int intValue = (new Integer(spec.substring(bar+1))).intValue();
			if (intValue < 1)
                intValue = 9;
			return new Font(name,Font.PLAIN,intValue);
		}
	}





    /**
     * Expands every $name: the value comes from inputs, read as pairs where the value follows the
     * name, or else from the tag in arrays. Returns input unchanged when it has no '$', and null
     * when a name is in neither source, its tag has an acquisition error, or nothing was written.
     * Example: "$a+1" with tag a at "5" gives "5+1".
     */
    public static String replaceTags ( final String input, 
				       final Vector inputs,
				       TagArrays arrays ) {
	if ( input.indexOf ( '$' ) < 0 ) return input;
        char[] outbuf = new char[LONGESTSTATEMENT];
        char[] varbuf = new char[LONGESTSTATEMENT];

        String outstr = null;

        int indx  = 0;
        int jndx1 = 0;
        int jndx  = 0;
	boolean daCheck = true;
	boolean lookNew = true;
	char car;

	// copies the input, replacing every $name by its input value or its tag value
	while ( daCheck ) {
	    // Reading past the end is turned into a NUL character, so the end of text is handled like
	    // an explicit terminator.
	    try { 
		car = input.charAt ( indx );
	    } catch ( StringIndexOutOfBoundsException se ) {
		daCheck = false; car = (char)0;
	    }

	    // Outside a name, '$' starts one; NUL and a newline stop copying, and everything else is
	    // copied as is.
	    if ( lookNew ) {
		if ( car == '$' ) {
		    lookNew = false; jndx1 = 0; 
		} else {
		    switch ( car ) {
		    case (char)0x00 :
		    case (char)0x0a :
			daCheck = false;
			break;

		    default:
			outbuf [ jndx++ ] = car;
		    } 
		}
	    } else {

		switch ( car ) { 
		    
		// end of the statement: the pending name is still replaced
		case (char)0x00 :
		case (char)0x0a :
		    daCheck = false;

		// Space, tab and the operator characters & ) ( ! * - + / < > ^ % | = end a name.
		case (char)0x20 :
		case (char)0x09 :
		case (char)0x26 :
		case (char)0x29 :
		case (char)0x28 :
		case (char)0x21 :
		case (char)0x2a :
		case (char)0x2d :
		case (char)0x2b :
		case (char)0x2f :
		case (char)0x3c :
		case (char)0x3e :
		case (char)0x5e :
		case (char)0x25 :
		case (char)0x7c :
		case (char)0x3d :
		    lookNew = true;

		    // the delimiter is read again and copied
		    indx--; 
		    if ( jndx1 > 0 ) {
			String tgName = new String(varbuf,0,jndx1);
			boolean tagLoaded = false;	    
			String tagValue = "";
			// inputs is searched before the tag store, so an input value shadows a tag of the same
			// name.
			if ( inputs != null ) {
			    if ( inputs.contains ( tgName ) ) {
				tagValue = (String) inputs.elementAt(inputs.indexOf ( tgName ) + 1);
				tagLoaded = true;
			    }
			}
			if ( !tagLoaded ) {
			    if ( arrays != null ) {
				Tag oneTag = arrays.getTag ( tgName );
				// Without arrays, any name absent from inputs fails the whole expansion.
				if ( oneTag == null ) return null;
				if ( oneTag.getAcquisitionError() ) return null;
				tagValue = oneTag.stringValue();
			    } else return null;

			}

			for ( int ljx = 0; ljx < tagValue.length(); ljx++ ) {
			    outbuf[jndx++] = tagValue.charAt(ljx);
			}
			jndx1 = 0;
		    }
		    break;
		      
		default:
		    varbuf[jndx1++] = car;
		}
	    }
	    indx++;
	}
	// When nothing was copied the result is null, not an empty string.
	if ( jndx > 0 ) {
	    return ( new String(outbuf,0,jndx) );
	}

	return outstr;
    }


	public String getTagNames() {

        return tagNames;

	}

	public Vector getTagNamesAsVector() {

    	return tagNamesVector;

	}
	

	public int getType(){

        return(type);

	}
    
	/**
	 * True only when no $ tag or stream was parsed; an '@' output part does not change this.
	 */
	public boolean isConstant(){

		if ( tag_index < 0 )
            return true;
        else
            return false;

	}
    

	/**
	 * Constants are always available; a single tag must exist without an acquisition error; stream
	 * mode runs evaluate, which also refreshes evaluatedDouble and evaluatedString, so call this
	 * before reading a stream value.
	 */
	public boolean get_load_value(){
    
		if (tag_index < 0)
            return true;

		if ( tag_index > 0 && streamNb == 0 ){

			Tag t = tc.getTag ( tag_name );

			if ( t == null )
                return false;

			if ( t.getAcquisitionError() == true )
                return false;

			return true;
		}
		return evaluate();
	}
    
	/**
	 * A bound value is truncated toward zero through the double, so 3.7 gives 3 and -3.7 gives -3.
	 */
	public  int getIntValue(){

        int ret = 0;
        if (tag_index < 0){

            ret = integervalue;

		}
		else{
            double dv = get_double_value();
            ret = new Double(dv).intValue();
		}
		return ret;
	}
	
    public double getDoubleValue(){
        double dret = 0.0;
        if (tag_index < 0){
            dret = doublevalue;
        }
        else
            dret = get_double_value();
        return dret;
            
	}
	
    /**
     * In single-tag mode the tag is read on every call; in stream mode the cached evaluatedString
     * is returned.
     */
    public String getStringValue(){
    
		String sret = "";
    
		if (tag_index < 0)
            sret = stringvalue;
		else
		{
            sret = get_current_value();
		}
		return sret;
	}

	/**
	 * A bound value goes through find_colors on each call, so a tag holding "#00ff00" or "green"
	 * gives green and unknown text gives black.
	 */
	public Color getColorValue(){
        Color cret;
        if (tag_index < 0){
            cret = colorvalue;
		}
		else
		{
            String cs = get_current_value();
            cret = dgslStatement.find_colors(cs);
		}
		return cret;
	}

    public Font getFontValue(){
        Font fret;
        if (tag_index < 0){
            fret = fontvalue;
		}
		else
		{
            String fs = get_current_value();
            fret = dgslStatement.find_font(fs);
		}
		return fret;
	}
    
    /**
     * The bound text is a path appended to ImageBase; a failure is printed and null is returned.
     */
    public Image getImageValue(){
		Image iret = null;
		if (tag_index < 0){
			iret = imagevalue;
		}
		else{
			String ims = get_current_value();
			try
			{
				iret = pa.getToolkit().getImage(RelativeURL.getURL(ImageBase + ims));
			}
			catch (Exception e){
				System.out.println("Bad Image URL\n");
			}
		}
		return iret;
	}
	/**
	 * A bound value builds a new SoundPlayer on every call, pointing at ImageBase plus the current
	 * text; a failure is printed and null is returned.
	 */
	public SoundPlayer getSoundValue(){
		SoundPlayer sound = null;
		if (tag_index < 0){
			sound = soundvalue;
		}
		else{
			String soundstring = get_current_value();
			try{
	
				URL[] imageURL = new URL[1];
				imageURL[0] = RelativeURL.getURL(ImageBase + soundstring);
				sound = new SoundPlayer();
				sound.setURLList(imageURL);
			}
			catch (Exception e){
            System.out.println("Error while loading AudioClip " + ImageBase + soundstring);
			}
		}
		return sound;
	}

	public int getOutputStreamNb(){
		return OstreamNb;  
	}
    
	public Vector getInput_params(){
		return Input_params;
	}
	/**
	 * Applies the output streams with the caller's input values as name/value pairs, e.g.
	 * {"input", "3"}. Writes are collected first and sent to tc only after every stream is
	 * checked, so a condition that cannot be expanded returns before any tag is written.
	 */
	public void setValues( Vector inputs ){

		String cond;
		Vector tagvalues = new Vector();
		boolean cok;

		for (int stream = 0; stream < OstreamNb; stream++){

			cok = true;
			// A missing or empty condition counts as true.
			if (OCondition[stream] != null && OCondition[stream].length() > 0)
			{
				cond = replaceTags(OCondition[stream], inputs);
				if (cond == null)
                    return;
				else {
					cok = Evaluate.BooleanEvaluate(cond);
				}
                
			}
			if (cok == true)
			{

				if (
					OStatement[stream] != null &&
					OStatement[stream].length() > 0
					) {

					
					// A bare tag name receives the "input" value unchanged; without an "input"
					// entry nothing is written for this stream.
					if ( OStatement[stream].indexOf ( '=' ) < 0 ) {
						if (
							inputs != null &&
							inputs.contains ( "input" )
							) {
							tagvalues.addElement ( OStatement [stream]);
							tagvalues.addElement (
									   (String) inputs.elementAt ( inputs.indexOf( "input" ) + 1 ) 
									   );
						}
					} else {
						// For "name=expr" the text before '=' is the tag and the expanded right
						// side is evaluated as a double, so "valve=$input*2" with input "3" writes
						// String.valueOf of the result, e.g. "6.0", to valve.
						tagvalues.addElement (
											  OStatement[stream].substring ( 0, OStatement[stream].indexOf('=') )
											  );
						tagvalues.addElement (
											  String.valueOf (
															  Evaluate.DoubleEvaluate (
																				  replaceTags ( 
																							   	OStatement[stream].substring ( OStatement[stream].indexOf('=') + 1 ),
																							   	inputs
																								)
																				 ) 
															  )
											  );
					}
						

				}
			}
		}      
		if ( tagvalues.size() > 0 ){
            // Pairs are written in stream order.
            for (int i = 0; i < tagvalues.size() - 1; i +=2 ){

           		tc.setValue( (String)tagvalues.elementAt(i) ,
                                  (String)tagvalues.elementAt(i+1) 
					       );
			}
    	}
	}
    
	public String getOValidity(){
		// Expands the shared output validity with tag values only; no input values take part here.
		return(replaceTags(OValidity));
	}
    
    
	/**
	 * Text starting with '(' is first passed to Evaluate.evaluateAsPossible, keeping the raw text
	 * if that throws. For INTEGER and DOUBLE an unparsable value throws NumberFormatException out
	 * of the constructor.
	 */
	void set_value ( String value ) {
		String val;
		val = value;

		if (val.startsWith("(")){
			try{
				val = Evaluate.evaluateAsPossible(val);
			}
			catch(Exception e){}
		}
        
		switch(type)
            {
            case(dgslStatement.INTEGER):
                Integer I = new Integer(val);
                integervalue = I.intValue();
                break;
            case(dgslStatement.DOUBLE):
                Double D = new Double(val);
                doublevalue = D.doubleValue();
                break;
            case(dgslStatement.STRING):
                stringvalue = val;
                break;
            case(dgslStatement.COLOR):
                colorvalue = dgslStatement.find_colors(val);
                break;
            // Image and sound failures are printed and leave the field null.
            case(dgslStatement.IMAGE):
                try
                    {	
                        imagevalue = pa.getToolkit().getImage(RelativeURL.getURL(ImageBase + val));
                    }
                catch (Exception e){
                    System.out.println("Bad Image URL\n");
                }
                break;
            case(dgslStatement.SOUND):
                try{
                    URL[] imageURL = new URL[1];
                    imageURL[0] = RelativeURL.getURL(ImageBase + val);
                    soundvalue = new SoundPlayer();
                    soundvalue.setURLList(imageURL);
                }
                catch (Exception e){
                    System.out.println("Error while loading AudioClip " + ImageBase + val);
                }
                break;
            case(dgslStatement.FONT):
                fontvalue = dgslStatement.find_font(val);
                break;
            default:
                break;
            }
        
	}

	/**
	 * Single-tag mode reads the tag now, giving 0.0 when it is missing; stream mode returns what
	 * the last evaluate stored.
	 */
	double get_double_value(){
		if ( tag_index > 0 && streamNb == 0 ){
			Tag r = tc.getTag ( tag_name );
			if ( r == null ) {
				return 0.0;
			}
			else{
				return r.doubleValue();
			}
		}
		else
			return evaluatedDouble;
	}

	/**
	 * Single-tag mode reads the tag now, giving "" when it is missing; stream mode returns what
	 * the last evaluate stored.
	 */
	String get_current_value(){
		if ( tag_index > 0 && streamNb == 0 ){

			Tag r = tc.getTag ( tag_name );

			if ( r == null )
				return "";
			else
				return r.stringValue();
		}
		else
			return evaluatedString;
	}
    
	String replaceTags ( String input ) {
		return replaceTags ( input, null );
	}

	/**
	 * Same expansion as the static replaceTags, except that names missing from inputs are always
	 * looked up in tc.
	 */
	String replaceTags ( String input, Vector inputs ) {

		if ( input.indexOf ( '$' ) < 0 ) return input;
        char[] outbuf = new char[LONGESTSTATEMENT];
        char[] varbuf = new char[LONGESTSTATEMENT];

        String outstr = null;

        int indx  = 0;
        int jndx1 = 0;
        int jndx  = 0;
        int ljx;
		boolean daCheck = true;
		boolean lookNew = true;
		char car;

		while ( daCheck ) {
			try { 
				car = input.charAt ( indx );
			} catch ( StringIndexOutOfBoundsException se ) {
				daCheck = false; car = (char)0;
			}

			if ( lookNew ) {
				if ( car == '$' ) {
						lookNew = false; jndx1 = 0; 
				} else {
					switch ( car ) {
						case (char)0x00 :
						case (char)0x0a :
							daCheck = false;
							break;

						default:
							outbuf [ jndx++ ] = car;
					} 
				}
			} else {

				switch ( car ) { 
					
					// end of the statement: the pending name is still replaced
					case (char)0x00 :
					case (char)0x0a :
						daCheck = false;

					case (char)0x20 :
					case (char)0x09 :
					case (char)0x26 :
					case (char)0x29 :
				    case (char)0x28 :
				    case (char)0x21 :
				    case (char)0x2a :
				    case (char)0x2d :
				    case (char)0x2b :
					case (char)0x2f :
					case (char)0x3c :
					case (char)0x3e :
					case (char)0x5e :
					case (char)0x25 :
					case (char)0x7c :
					case (char)0x3d :
						lookNew = true;

						// the delimiter is read again and copied
						indx--; 
						if ( jndx1 > 0 ) {
							String tgName = new String(varbuf,0,jndx1);
							boolean tagLoaded = false;	    
							String tagValue = "";
							if ( inputs != null ) {
								if ( inputs.contains ( tgName ) ) {
									tagValue = (String) inputs.elementAt(inputs.indexOf ( tgName ) + 1);
									tagLoaded = true;
								}
							}
							if ( !tagLoaded ) {
								Tag oneTag = tc.getTag ( tgName );
								// A missing tag or an acquisition error fails the whole expansion,
								// which evaluate_boolean reads as false and evaluate_double as -1.
								if ( oneTag == null ) return null;
								if ( oneTag.getAcquisitionError() ) return null;
								tagValue = oneTag.stringValue();
							}

							for ( ljx = 0; ljx < tagValue.length(); ljx++ ) {
								outbuf[jndx++] = tagValue.charAt(ljx);
							}
							jndx1 = 0;
						}
						break;
						  
					default:
						varbuf[jndx1++] = car;
				}
			}
			indx++;
		}
		if ( jndx > 0 ) {
			return ( new String(outbuf,0,jndx) );
		}

		return outstr;

    }

	/**
	 * A condition whose tags cannot be read is false; an empty one, which the parser stores when a
	 * stream has a statement but no condition, and "default" are true, so a "default" stream acts
	 * as a catch-all.
	 */
	boolean evaluate_boolean ( String condition ) {
		String tmp;

		tmp = replaceTags ( condition ); 
		
		if ( tmp == null ) {
			return ( false ); 
		}
		if ( tmp.length() < 1 ) { 
			return ( true );
		}
		if ( tmp.equalsIgnoreCase ( "default" ) ) {
			return ( true       );
		}
		return ( Evaluate.BooleanEvaluate( tmp ) );
	}
	
	/**
	 * Returns -1 when a tag cannot be read, 0 after evaluating an expression, whose text becomes
	 * String.valueOf of the number, and 1 for plain text, kept as is with a double of 0.0 if it
	 * does not parse. So "red" stores "red" and 0.0, which getColorValue then maps.
	 */
	int evaluate_double ( String statement ) {
		String tmp;

		tmp = replaceTags ( statement );

		if ( tmp == null ) return   -1;

		if ( Evaluate.isExpression( tmp ) == true ) {
			evaluatedDouble = Evaluate.DoubleEvaluate ( tmp );
			evaluatedString = String.valueOf ( evaluatedDouble );
			return 0;
		} else {
			try{	evaluatedDouble = new Double ( tmp ).doubleValue();
			}
			catch ( Exception e ) {
				evaluatedDouble = (double)0.0;
			}
			evaluatedString = tmp;
			return 1;
		}
	}

	/**
	 * Streams are tried in order; the first whose condition holds and whose statement expands
	 * wins, leaving its result in evaluatedDouble and evaluatedString. When none does, false is
	 * returned and the previous result stays.
	 */
	boolean evaluate ( ) {
		for ( int i = 0; i < streamNb; i ++ ) {

			if (
				( Condition[i] != null ) && 
				( evaluate_boolean ( Condition[i] ) == true )
			) {
				if (
					Statement[i] != null && Statement[i].length() > 0
				) {
					int res = evaluate_double ( Statement[i] );
					if ( res >= 0 ) {
						if ( res == 0 ) {
							return  true;
						} else {
							return  true;
						}
					}
				}
			}
		}
		return false;
	}
    
	// reads either a single $tag or streams of the form $( condition ; statement ; validity )
	int find_tag_in_string ( String statement ) {

		char[] varbuf = new char[LONGESTSTATEMENT];
		int index = -1;
		int state = 1;
		int read_parent = 1;
		// Only the first '$' decides the form: one followed by '(' starts stream parsing, any
		// other starts a single tag name.
		int tindx = statement.indexOf ( '$' );
		int i = 0;
		boolean start_read_stream = false;
		String input;
		char c;
		tag_index = -1;

		if ( tindx > -1 )
            if ( statement.charAt ( tindx+1 )  != '(' ) {
				// A single name runs up to the next space or newline; operator characters do not
				// end it here.
				while ( state == 1 ) {
					tindx++;
					try { c = statement.charAt ( tindx ); }
					catch ( StringIndexOutOfBoundsException e1 ){ break;}
					switch ( c ){
						case '\n' : state=0; break;
 						case ' ': state = 0; break;
						default: varbuf[i++]=c; break;
					}
				}
				if ( i > 0 ) {
					tag_name = new String ( varbuf, 0, i );
					i = 1; state = 1;
					// Counts tokens from MyUtils.get_token until one is missing or starts with
					// '$'; index is that count less one, at least 1, which marks single-tag mode.
					while ( state == 1 ){
						String var =  MyUtils.get_token (  statement, i );
						if ( 
							var == null ||
							var.startsWith ( "$" )
						) {
                            state = 0;
                        } else {
							i ++;
						}
					}

					index = i-1;
					if ( index < 1 ){
						index = 1;
					}
					tagNames += "," + tag_name ;
					if (tagNamesVector.contains(tag_name) == false)
						tagNamesVector.addElement(tag_name);
					
					if (tc.tagExist(tag_name) == false)
						tc.addTag(tag_name);
				}
			}
            else{
				// Each pass reads one $( ... ) group; read_parent drops to 0 at a newline or at
				// the end of text, which stops all stream reading.
				while ( ( statement.indexOf ( '$' , tindx ) > -1 ) && ( read_parent == 1) ){
					int extra_parent = 1;
					int state1 = 0;
					boolean statement_read = false;
					state = 1;
					i = 0;
					tindx ++;
					// After the first stream, this skips whatever separates ")" from the next "$(",
					// so reading starts inside the next stream's parentheses.
					if ( start_read_stream == true )
						tindx = statement.indexOf ( '$' , tindx ) + 1;

					// Characters collect in varbuf; each ';' closes a field, counted by state1:
					// first the condition, then the statement, then the validity. Nested
					// parentheses are counted by extra_parent and kept in the text.
					while ( state == 1 ){
						tindx++;
						try { c = statement.charAt ( tindx ); }
						catch ( StringIndexOutOfBoundsException e1 ){ read_parent = 0; break; }
						switch ( c ){
							case '\n' :
								if ( statement_read && streamNb < MAXSTREAM - 1 )
									streamNb++;
								state=0; read_parent=0; break;
							case '(' : 
								extra_parent ++;
								varbuf[i++] = c;
								break;
							case ';' : 
								state1++;
								if ( i > 0 ) {
									input = new String( varbuf, 0, i ).trim();
									// A field that is blank after trimming is skipped but still
									// advances state1.
									if ( input.length() > 0 ) {
										if ( state1 == 1 ) {
											Condition [ streamNb ] = input;
										} else if ( state1 == 2 ) {
											try { 
												Statement[streamNb] = Evaluate.evaluateAsPossible(input);
											} 
											catch (Exception e) {
												Statement[streamNb] = input;
											}
											// A stream counts only once its statement field is
											// closed by ';', so "$( $t > 5 ; red ; )" counts while
											// "$( $t > 5 ; red )" does not.
											statement_read = true;
											if (Condition[streamNb]==null) Condition[streamNb]= "";
										} else if ( state1 == 3 ) {
											Validity[streamNb] = input;
										}
									}
								}
								i = 0;
								break;
							// At the group's closing parenthesis, any text left since the last ';'
							// becomes the validity.
							case ')' : 
								if ( -- extra_parent <= 0 ){
									state = 0;
									if ( statement_read && streamNb < MAXSTREAM - 1 ){
										if ( i > 0 ) {
											input = ( new String(varbuf,0,i) ).trim();
											if ( input.length() > 0 ) {
												Validity[streamNb] = input;
											}
										}
										streamNb++;
										start_read_stream = true;
									}
								}
								else { 
									varbuf[i++] = c; 
								}
								break;
								
							default: 
								varbuf[i++] = c; 
								break;
						}
					}
				}
				// index 0 marks stream mode; the $names in all parsed fields are then registered.
				if ( streamNb > 0 ) {
					index = 0;
					initializeTags();
				}
			}

		tag_index = index;
		return index;

	}
    
	/**
	 * Registers the names in every non-empty field of every counted input stream.
	 */
	void initializeTags(){
		
		for ( int i = 0; i < streamNb; i ++ ) {
			if (
				Condition[i] != null && Condition[i].length() > 0
			) 
                initializeTag ( Condition[i] );
			if (
				Statement[i] != null && Statement[i].length()> 0
			) 
                initializeTag ( Statement[i] );
			if (
				Validity[i] != null && Validity[i].length() > 0
			) 
                initializeTag ( Validity[i] );
		}
	}

	/**
	 * Output counterpart of initializeTags, also covering the shared OValidity.
	 */
	void initializeOTags() {
		for ( int i = 0; i < OstreamNb; i ++ ) {
			if (
				OCondition[i] != null && OCondition[i].length() > 0
			) 
                initializeTag ( OCondition[i] );
			if (
				OStatement[i] != null && OStatement[i].length() > 0
			) 
                initializeTag ( OStatement[i] );
		}
		if ( OValidity != null && OValidity.length() > 0 ) {
				initializeTag(OValidity);
		}
	}

	// registers every $name of the statement: "input..." names as input parameters, the others as tags
	void initializeTag ( String statement ) {
		char[] varbuf = new char[LONGESTSTATEMENT];
		char car;
		int j = 0;
		// Each pass reads the name after one '$'; names end at whitespace or an operator
		// character, and one running to the end of the text is still kept.
		int k = statement.indexOf ( '$' );
		
		while ( k > -1 ){
			boolean state = true; 
			j = 0;

			while ( state == true ) {
				k++;

				try { 
					car = statement.charAt ( k );
					switch ( car ) {

						case (char)0x0a :
						case (char)0x09 :

						case (char)0x20 :
							state = false;
							break;

						case (char)0x26 :
						case (char)0x29 :
					    case (char)0x28 :
					    case (char)0x21 :
					    case (char)0x2a :
					    case (char)0x2d :
					    case (char)0x2b :
						case (char)0x2f :
						case (char)0x3c :
						case (char)0x3e :
						case (char)0x5e :
						case (char)0x25 :
						case (char)0x7c :
						case (char)0x3d :
							state = false;
							break;		
						default : 
							varbuf[j++] = car;
							break;
					}
				}
				catch ( StringIndexOutOfBoundsException e1 ){ break;}
			}
			
			if ( j > 0 ) {
				String var =  new String ( varbuf, 0, j );
				tag_name = var;
				// Names starting with "input", such as input1, are supplied per call to setValues,
				// so they are not created as tags.
				if ( !tag_name.startsWith ( "input" ) ) {
					tagNames += "," + tag_name ;
					if ( !tagNamesVector.contains ( tag_name ) ) tagNamesVector.addElement ( tag_name );
					if ( !tc.tagExist ( tag_name ) ) tc.addTag( tag_name );
				} else {
					if ( !Input_params.contains ( tag_name ) ) Input_params.addElement ( tag_name );
				}
			}
			k = statement.indexOf ( '$', k );
		}
	}
    
	/**
	 * Prints the parsed input streams or the single tag name, then the output streams, the output
	 * validity and the input parameters.
	 */
	void debug(){
        
		if ( tag_index >= 0 ){
            if ( streamNb != 0 ) {
                System.out.println ( "--Debug --" + streamNb  + "\n" );
				for ( int i = 0; i < streamNb; i ++ ){
					if (Condition[i] != null && Condition[i].length() > 0 )
						System.out.println ( "C:" + Condition[i] + "--" );
					if (Statement[i] != null && Statement[i].length() > 0)
						System.out.println ( "S:" + Statement[i] + "--" );
					if (Validity[i] !=null && Validity[i].length() > 0 )
						System.out.println ( "V:" + Validity[i] );
				}    
            } else {
                System.out.println("--Debug --1\n");
                System.out.println("S:"+tag_name+"--");
            }
		}
		
		System.out.println("--Output --"  + OstreamNb + "\n");
		for ( int i = 0; i < OstreamNb; i ++ ){
			if (OCondition[i] != null && OCondition[i].length() > 0)
				System.out.println ( "C:" + OCondition[i] + "--" );
			if (OStatement[i] != null && OStatement[i].length() > 0)
				System.out.println ( "S:" + OStatement[i] + "--" );
		}
		
		if (OValidity !=null && OValidity.length() > 0 )
            System.out.println("V:"+OValidity);
		
		
		for(int i = 0; i < Input_params.size(); i++)
            System.out.println("Inputs:"+(String)Input_params.elementAt(i));
		
		System.out.println("\n---End Debug----\n");
		
	}
    
	// reads output streams: either @tagname or @( condition ; statement ; validity )
	int find_outputtag_in_string ( String statement ) {

		char[] varbuf = new char[LONGESTSTATEMENT];
		int state = 1;
		int tindx = statement.indexOf ( '@' );
		int i = 0;
		char car;
		String var;
	
		// Returns 0 once at least one output stream was read, -1 otherwise.
		Otag_index = -1;

		if ( tindx > -1 ){
			// Each pass handles one '@': a following '(' reads a group, anything else reads a bare
			// tag name.
			while ( ( statement.indexOf ( '@' , tindx ) > -1 ) && ( state == 1) ) {
				tindx = statement.indexOf ( '@' , tindx );

				// Fields follow the input syntax, but the statement is stored raw, not
				// pre-evaluated.
				if ( statement.charAt ( tindx + 1 ) == '(' ) {
					int extra_parent = 1;
					int read_parent = 1;
					int state1 = 0;
					boolean statement_read = false;
					i = 0;
					tindx++;

					while ( read_parent == 1 ) {
						tindx++;
						try { car = statement.charAt ( tindx );}
						catch ( StringIndexOutOfBoundsException e1 ){ state = 0; break;}
						switch ( car ) {
							case '\n' : 
								if ( statement_read && OstreamNb < MAXSTREAM - 1 )
									OstreamNb++;
								read_parent = 0;
								state = 0;
								break;
							case '(' : 
								extra_parent++; 
								varbuf[i++] = car;
								break; 
							case ')' : 
								if ( --extra_parent <= 0 ) {
									read_parent = 0;
									// Unlike input streams, a group closed by ')' is counted even
									// without a statement; that case and a statement without '='
									// both need the "input" value.
									if ( OstreamNb < MAXSTREAM - 1 ) {
										if ( !statement_read && !Input_params.contains ( "input" ) )
											Input_params.addElement ( "input" );
										if ( i > 0 ) {
											var = new String ( varbuf, 0, i ).trim ( );
											if ( var.length() > 0 ) {
												// OValidity is shared by all output streams, so only
												// the first non-empty validity text is kept.
												if ( OValidity == null ) {
													OValidity = var;
												} else if (OValidity.length () < 1) {
													OValidity = var;
												}
											}
										}
										OstreamNb++;
									}
								} else {
									varbuf[i++] = car;
								}
								break;
							case ';' : 
								state1++;  
								if ( i > 0 ) {
									var = new String ( varbuf, 0, i ).trim ( );
									if ( var.length() > 0 ) {
										if ( state1 == 1 ) {
											OCondition [ OstreamNb ] = var;
										} else if ( state1 == 2 ) {
											OStatement [ OstreamNb ] = var;
											statement_read = true;
											if ( OCondition [ OstreamNb ] == null ) OCondition [ OstreamNb ] = "";
											// a statement without '=' writes the input value
											if ( var.indexOf ( '=' ) < 0 && !Input_params.contains ( "input" ) )
												Input_params.addElement ( "input" );
										} else if ( state1 == 3 ) {
											// A third field sets OValidity only while it is null,
											// so an empty OValidity left by an earlier bare @name
											// blocks it.
											if ( OValidity == null ) OValidity = var;
										}
									}
								}
								i = 0;
								break;
							default: 
								varbuf[i++] = car; break;
						}
					}
					// Resumes the '@' search from the closing parenthesis.
					continue;
				}

				// A bare @name ends at a newline, space, '@' or '$' and becomes a stream with an
				// empty condition, so "@valve" makes setValues write the input value to valve.
				boolean reading = true;
				i = 0;
				while ( reading ) {
					tindx++;
					try { car = statement.charAt ( tindx );}
					catch ( StringIndexOutOfBoundsException e1 ){ state = 0; break;}
					if ( car == '\n' || car == ' ' || car == '@' || car == '$' ) {
						reading = false;
					} else {
						varbuf[i++] = car;
					}
				}
				if ( i > 0 ) {
					OStatement [ OstreamNb ] = new String ( varbuf, 0, i );
					OCondition [ OstreamNb ] = "";
					if (OValidity==null) {
						OValidity = "";
					}
					if ( OstreamNb < MAXSTREAM - 1 )
						OstreamNb++;
					if ( !Input_params.contains ( "input" ) ) 
						Input_params.addElement ( "input" );
				}
			}
			// Registers every name used by the output streams.
			if ( OstreamNb > 0 ) {
				Otag_index = 0;
				initializeOTags();
			}
		}

		return Otag_index;

	}

}
