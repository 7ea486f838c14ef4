/*
 * Static helpers for reading and reshaping text configuration: they split lines into
 * whitespace-separated fields, read lines or key=value pairs from URLs or local files, apply
 * find/replace pairs (following nested file references), post lines to a URL, parse delimited
 * property strings, cut decimals, look up aliases and pick colors. Several methods share one
 * convention: a flat Vector of alternating name and value strings. getPropertiesinConfig,
 * ReadRemoteValueFile and ReadValueFile build such vectors, while substitutes and getAlias read
 * them. get_token feeds getFileParam and recurseReadSubstituteFile. Most failures are printed and
 * answered with null, an empty result or a partial one rather than thrown.
 */
package cern.lhcias.csgui.Utils;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import symantec.itools.net.RelativeURL;

/**
 * Holds one line for the instance get_token; every other member is static and independent of that
 * line.
 */
public class MyUtils
{ String ligne;
 	/**
 	 * The stored line must not be null once get_token is called, since the scan calls charAt on
 	 * it.
 	 */
 	public MyUtils(String e){ligne=e;}
 	/**
 	 * Returns the 1-based field token_id of the stored line, where fields are separated by blanks
 	 * or tabs and a parenthesised group stays one field with its inner spaces. Example: for "set
 	 * (a b) c" and token 2, the first space ends field 1 and turns copying on, then "(a b)" is
 	 * copied with its space because par_balance is 1, and the next space returns "(a b)".
 	 */
 	public String get_token(int token_id)
 	{char le[]= new char[300];
 		boolean start_token_copy=false;
 		boolean in_token = false;
 		int token_number=0;
 		int main_counter = 0;
 		int le_index = 0;
 		// Field 1 has no separator before it, so copying starts at once.
 		if(token_id==1)start_token_copy = true;
 		int par_balance=0;

 		if(token_id<1)return null;
 		char c,previous_c=' ';
 		for(;;)
 		{
 			try{
 				c=ligne.charAt(main_counter);
 		   }
 			catch (StringIndexOutOfBoundsException e)
 			{
 			 // Running off the end of the line is how the last field is returned; null means the
 			 // wanted field was never reached or was empty.
 			 if(le_index ==0)return null;
 			return new String(le,0,le_index);
 			}
 		switch(c)
 		{
 		case '\t': // whitespaces
 		case ' ':
 			// Blanks before the first visible character are skipped because in_token is still
 			// false; after that in_token stays true.
 			if(in_token)
 		      {
 				if(par_balance==0)
 			     {
 			    	 // Only the first blank or tab of a run counts as a separator, so "a  b" and
 			    	 // "a\t\tb" still have two fields.
 			    	 if(previous_c!=' '&&previous_c!='\t')
 			    	 {
 			    	 token_number++;
 			    	 if(token_number==token_id ){
 			    		 return new String(le, 0, le_index);
 			    	 }
 			    	 // Copying starts only at the separator that ends the field before the wanted
 			    	 // one, so earlier fields are never stored.
 			    	 if(token_number==token_id-1){
 				    	   start_token_copy=true;
 			         }
 			        }
 			     }
 				else // inside parenthesis
 				{
 					in_token = true;
 					if(start_token_copy)
 					{le[le_index]=c;le_index++;
 					}
 				}
 		       }
 			break;	
 		case '\n': //end of line
 			// A newline ends the scan just as the end of the string does.
 			if(le_index ==0) return null;
 			return new String(le,0,le_index);
 			
 		case '(': // open parenthesis
 			par_balance++;
 			in_token = true;
 			if(start_token_copy)
 			{
 			le[le_index]=c;
 		 le_index++;
 			}
 			break;
 		case ')':
 			par_balance--;
 		  in_token = true;
 		  // More ')' than '(' so far gives null, but only when the scan gets this far; for "a )
 		  // b", field 1 is still "a".
 		  if(par_balance<0)
 		    {
 			  // unbalanced parenthesis
 			  return null;
 		    }
 		if(start_token_copy)
 		     {
 		 le[le_index]=c;
 		 le_index++;
 		     }
 		break;
 		default:
 		    // Any other character belongs to the current field and is copied only while the wanted
 		    // field is being read.
 		    if(!in_token)
 		    {
 			    in_token = true;
 		    }
 		    if(start_token_copy)
 		     {
 		 le[le_index]=c;
 		 le_index++;
 		     }
 		    break;
 		     }
 		main_counter++;
 		previous_c=c;
 			
 		}
 	}
 	/**
 	 * Same scan as the instance get_token, but on inputline and with a 100-character field limit.
 	 * Example: "box (1 2)\t red" with token 3 gives "red", since the tab and the blank after ")"
 	 * count as one separator.
 	 */
 	public static String get_token(String inputline,int token_id)
 	{
 		char tokens[]=new char[100];
 		boolean start_token_copy=false;
 		boolean in_token = false;
 		int token_number=0;
 		int main_counter = 0;
 		int le_index = 0;
 		if(token_id==1)start_token_copy = true;
 		int par_balance=0;

 		if(token_id<1)return null;
 		char c,previous_c=' ';
 		for(;;)
 		{
 			try{
 				c=inputline.charAt(main_counter);
 		   }
 			catch (StringIndexOutOfBoundsException e)
 			{
 			 if(le_index ==0)return null;
 			return new String(tokens,0,le_index);
 			}
 		switch(c)
 		{
 		case '\t': // whitespaces
 		case ' ':
 			if(in_token)
 		      {
 				if(par_balance==0)
 			     {
 			    	 if(previous_c!=' '&&previous_c!='\t')
 			    	 {
 			    	 token_number++;
 			    	 if(token_number==token_id ){
 			    		 return new String(tokens, 0, le_index);
 			    	 }
 			    	 if(token_number==token_id-1){
 				    	   start_token_copy=true;
 			         }
 			        }
 			     }
 				else // inside parenthesis
 				{
 					in_token = true;
 					if(start_token_copy)
 					{tokens[le_index]=c;le_index++;
 					}
 				}
 		       }
 			break;	
 		case '\n': //end of line
 			if(le_index ==0) return null;
 			return new String(tokens,0,le_index);
 			
 		case '(': // open parenthesis
 			par_balance++;
 			in_token = true;
 			if(start_token_copy)
 			{
 			tokens[le_index]=c;
 		 le_index++;
 			}
 			break;
 		case ')':
 			par_balance--;
 		  in_token = true;
 		  if(par_balance<0)
 		    {
 			  // unbalanced parenthesis
 			  return null;
 		    }
 		if(start_token_copy)
 		     {
 		 tokens[le_index]=c;
 		 le_index++;
 		     }
 		break;
 		default:
 		    if(!in_token)
 		    {
 			    in_token = true;
 		    }
 		    if(start_token_copy)
 		     {
 		 tokens[le_index]=c;
 		 le_index++;
 		     }
 		    break;
 		     }
 		main_counter++;
 		previous_c=c;
 			
 		}
 	}
 	/**
 	 * Finds the first line of the file at value_file_url that starts with Property and returns its
 	 * fields from the second one on. Returns null for a bad URL, an I/O error or no matching line.
 	 */
 	public static Vector getFileParam(String Property,String value_file_url)  { 
 		URL effict_vfurl = null;
 		Vector<String> paramVector = new Vector<String>();
 	try {effict_vfurl= RelativeURL.getURL(value_file_url);
 		}
		catch(MalformedURLException u){System.out.println("BAD URL:["+value_file_url+"]\n");return null;}
 		try 
 	{
 		InputStream value_file_in = effict_vfurl.openStream();
 		DataInputStream vf_in = new DataInputStream(value_file_in);
 		  boolean is_first=true;
 	      String vf_line;
 	      MyUtils dummy_line = null;
 			while(is_first)
 		    {
 			vf_line = null;
 		    try{vf_line = vf_in.readLine();
 		       dummy_line=new MyUtils(vf_line);
 		      }catch(IOException e){is_first=false;}	
 			if(vf_line==null ){is_first=false;break;}
 			// This is a prefix test, so Property "col" also matches a line that begins "color".
 			if(vf_line.startsWith(Property))
 			       {
 				   is_first=false;
 				   value_file_in.close();
				   // Field 1 is the property word itself; fields are collected from 2 until
				   // get_token returns null.
				   int token_nu=2;
 				   String param_val=dummy_line.get_token(token_nu);
 	 			  while(param_val!=null)
 	 		       {
 	 		       paramVector.addElement(param_val);
 				   token_nu++;
 	 	           param_val=dummy_line.get_token(token_nu);
 	 				}
 				  return paramVector;
 			       }
 		      }//while read a line
 		value_file_in.close();
 	} //try
 		
 		catch(IOException e){System.out.println("Synoptic ERROR URL:["+value_file_url+"]\n");return null;}
 		// Reached when the file ends with no matching line.
 		return null;
    }
 	/**
 	 * Removes every part that begins with start_character. A part ends before a top-level blank or
 	 * '$', before a newline, at the end of the string, or just after the ')' that closes its
 	 * outermost group. Example: ("a $x(1 2) b", '$') gives "a  b", because the blank inside the
 	 * parentheses does not end the part and the ')' is removed with it.
 	 */
 	public static String removePartofString(String input_value,char start_character)
 	{
 	int calculated_end=0;
 	boolean cycle_on=true;
    String calculated_value="";
    int next_index = input_value.indexOf(start_character);
 	 int token_level=0;
 	while(next_index>-1)
 	{
 		 // Text between the previous part and this start character is kept.
 		 calculated_value= calculated_value+input_value.substring(calculated_end, next_index);
 		 calculated_end=next_index;
 	   while(cycle_on)
 		{
 		calculated_end++;
 	 try{
 		 switch(input_value.charAt(calculated_end))
 	 		{
 		case '(':
 		   token_level++;
 		   break;
 		case ')':
 			   token_level--;
 			        // The ')' that closes the outermost group is the last character removed.
 			        if(token_level<=0){calculated_end++;cycle_on=false;}
 			   break;
 		case '\n': // newline always ends the part, even inside parentheses
 			cycle_on=false;break;
 		case  ' ': // space or $ end the part outside parenthesis
 		case  '$': if(token_level<=0)cycle_on=false;break;
 		default: break;
 	 }
 	   }
 	 catch (StringIndexOutOfBoundsException e)
      {cycle_on=false;
      }
         }
 	// The next part starts from where this one stopped. For "$a$b" the first part ends at the
 	// second '$', which starts the next part at once, so the result is "".
 	cycle_on=true;
 	    next_index = input_value.indexOf(start_character,calculated_end);    
 	   		}
 		// Text after the last removed part is kept.
 		calculated_value=calculated_value+input_value.substring(calculated_end);
 	return calculated_value;
 	}
 	/**
 	 * subs is read as a list of pairs: find, replace, find, replace. Each pair is applied to the
 	 * whole line in order, and a trailing odd entry is ignored. Empty find strings are skipped,
 	 * because a match would never move forward. The search goes on after each replacement, so
 	 * a replacement that contains its own find string is not replaced again.
 	 */
 	public static String substitutes(String inputline, Vector subs)
 	{
 	    // A null line comes back as null, and a null subs leaves the line unchanged.
 	    if(inputline==null)return inputline;	
 		String calculated_line=inputline;
 		if(subs==null)
 		    {
 			return calculated_line;
 		    }
 		int sub_counter=0;
 	 while(sub_counter<subs.size()-1)
 	    	{
 		 // Elements of subs are cast to String, so the vector must hold only strings.
 		 String input_token=(String)subs.elementAt(sub_counter);
 		    if((input_token).length()>0)
 		    	
 		    {
 		    int next_sub=calculated_line.indexOf(input_token);
 		    while(next_sub>=0){
 		   // Example: "A-A" with the pair ("A", "AB") becomes "AB-A", the search resumes at index
 		   // 2 and finds the second A, giving "AB-AB", and the next search from 5 finds nothing.
 		   calculated_line=calculated_line.substring(0,next_sub)+
 			    (String)subs.elementAt(sub_counter+1)+
 			    calculated_line.substring(next_sub+input_token.length() );
 		 
 		   // The search goes on after the replacement, so text brought in by it is not searched
 		   // again.
 		   next_sub=calculated_line.indexOf(input_token, next_sub+((String)subs.elementAt(sub_counter+1)).length());
    	    } 
 		   }
 		sub_counter=sub_counter+2; 
 		}//while loop
    	    	return calculated_line;
 	}
 	
 	/**
 	 * Reads every line of inputUrl and runs it through substitutes with subs. When nested is true,
 	 * a line that starts with only_nested_in is replaced by the lines of another file. Its second
 	 * field names that file and the fields after it are that file's own substitution pairs.
 	 * Returns null for a bad URL and the lines gathered so far on an I/O error.
 	 */
 	public static Vector recurseReadSubstituteFile(String inputUrl, Vector subs,boolean nested,String only_nested_in,boolean debug_it)
 	{
 	    Vector calculated_lines = new Vector();
 		URL effict_vfurl = null;
 	try 
 	{
 	    effict_vfurl= RelativeURL.getURL(inputUrl);
 		}
		catch(MalformedURLException u){System.out.println("BAD URL:["+inputUrl+"]\n");return null;}
 		try 
 	{
 		InputStream value_file_in = effict_vfurl.openStream();
 		DataInputStream vf_in = new DataInputStream(value_file_in);
 		  boolean keep_open=true;
 	      String input_line;
 			while(keep_open)
 		    {
 				input_line = null;
 				
 		    try{input_line = vf_in.readLine();
 		      }catch(IOException e){keep_open=false;break;}	
 			if(input_line==null ){keep_open=false;break;}
 			// The include line is split before any outer substitution, so subs never change the
 			// nested file name or its parameters.
 			if(nested&&input_line.startsWith(only_nested_in))
 			{
 			// second field names the nested file, the following fields are its substitutions
 			String next_file=MyUtils.get_token(input_line,2);
 			int field_number=3;
 			String next_token=MyUtils.get_token(input_line,field_number);
 			Vector next_params= new Vector();
 			while(next_token!=null)
 			   {
 				     next_params.addElement(next_token);
 			field_number++;
 			next_token=MyUtils.get_token(input_line,field_number);
 			}
 			// Nested lines get their own pairs first and then the outer subs, so an inner value
 			// can still hold a name the outer level replaces; deeper includes repeat this level by
 			// level.
 			Vector nested_lines=recurseReadSubstituteFile(next_file,next_params,nested,only_nested_in,debug_it);
 			// A nested file that cannot be resolved adds no lines and does not stop the outer
 			// file.
 			if(nested_lines!=null)
 			{
 				for(int i=0;i<nested_lines.size();i++)
 					calculated_lines.addElement(MyUtils.substitutes((String)nested_lines.elementAt(i),subs));
 			}
 			}
 			else //FileParsing
 			if(input_line!=null)
 			{
 				calculated_lines.addElement(MyUtils.substitutes(input_line,subs));
 			}
 			
 		    }
 		value_file_in.close();
 	} //try
 		
 		catch(IOException e){System.out.println("Synoptic ERROR URL:["+inputUrl+"]\n");return calculated_lines;}
 		return calculated_lines;
 	}
 	
 	/**
 	 * Sends each entry of array_to_post as one line to indirizzo, adding "?" and add_to_address
 	 * when that is non-empty. Returns the response with its lines joined together and no line
 	 * breaks between them, or "" (or whatever was read before an error) on failure.
 	 */
 	public static String postStringArrays(String indirizzo, String add_to_address,String[] array_to_post) 
 { 
 String return_value = "";
  String address="";
  if(add_to_address!=null)
  {if(add_to_address.length()>0)
     address=indirizzo+"?"+add_to_address;
   else address=indirizzo;
  }
  else address=indirizzo;
  
   try {
    URL server = RelativeURL.getURL(address);
    URLConnection connection = server.openConnection();
    // Output must be enabled before getOutputStream, and the posted body is written and closed
    // before the response stream is requested.
    connection.setDoOutput(true);
    PrintStream ps = new PrintStream(connection.getOutputStream());
     for(int i=0;i<array_to_post.length;i++)
    	 ps.println(array_to_post[i]);
    ps.close();
    DataInputStream in = new DataInputStream(connection.getInputStream());
    String inputLine;
 ///Read back output
    while ((inputLine = in.readLine()) != null)
    {
     return_value= return_value+inputLine;
     }
    in.close();
  } catch (MalformedURLException me) {
    System.err.println("MalformedURLException: " + me);
  } catch (IOException ioe) {
    System.err.println("IOException: " + ioe);
  }
   return return_value;
  }
 	/**
 	 * Parses strings such as "cmd;a=1;b=2" into the flat vector [a, 1, b, 2] for the delimiter
 	 * ';'. A leading word with no '=' before the first delimiter is dropped, and segments without
 	 * '=' or starting with '=' are skipped. A value runs from the first '=' to the next delimiter,
 	 * so "a=b=c" gives the value "b=c".
 	 */
 	public static Vector getPropertiesinConfig(String StringConfig, char delimiter)
 	{
 	Vector parameters = new Vector();	
 	int token_index=StringConfig.indexOf(delimiter);
 	int equal_index=StringConfig.indexOf('=');
 	if(token_index>=0 )
 	{String next_params="";
 		// When '=' comes before the first delimiter, or there is no '=', the first segment is
 		// already a pair and the whole string is parsed.
 		if(equal_index<token_index)
 			next_params=StringConfig;
 		else
 		  next_params=StringConfig.substring(token_index+1);
 		// The loop ends once no delimiter is left in the rest of the string.
 		while(token_index>0)
 		{token_index=next_params.indexOf(delimiter);
 		String prop,value;
 		  equal_index=next_params.indexOf('=');
 		  if(equal_index>0)
 		  if(((equal_index < token_index)&&token_index>0)||(token_index < 0))
 		  {prop=next_params.substring(0,equal_index);
 		  if(token_index>0 )value=next_params.substring(equal_index+1,token_index);
 		  else value=next_params.substring(equal_index+1);
 			 parameters.addElement(prop);
 			parameters.addElement(value);
 		  }
 		  if(token_index>0) next_params=next_params.substring(token_index+1);
 		}
 	return parameters;
 		}
 	else { if(equal_index>0)
 		{
 		// With no delimiter the string can be a single pair; "a" with no '=' gives an empty
 		// vector.
 		String prop=StringConfig.substring(0,equal_index);
 		String value=StringConfig.substring(equal_index+1);
 		 parameters.addElement(prop);
 			parameters.addElement(value);
 		}
 	 return parameters;
 	}
 	}
 	/**
 	 * Returns every line of the file at value_file_url, or null for a bad URL. A read error ends
 	 * the loop and keeps the lines read so far.
 	 */
 	public static Vector ReadFile(String value_file_url) 
 	{ Vector file_lines = new Vector();
 	URL effict_vfurl = null;
 try {
 effict_vfurl= RelativeURL.getURL(value_file_url);
 	}
   catch(MalformedURLException u){
	   System.out.println("BAD URL:["+value_file_url+"]\n");
	   return null;
		  }
 	try 
     {
 		InputStream value_file_in = effict_vfurl.openStream();
   	    DataInputStream vf_in = new DataInputStream(value_file_in);
 	    String vf_line;
   	    
 		boolean is_first=true;
 		while(is_first)
 	    {
 			vf_line = null;
 	    try
 	    {vf_line = vf_in.readLine();
 	    }
 	    catch(IOException e)
 	    {
 	    	is_first=false;
 	    	}	
 		if(vf_line==null )
 			{is_first=false;break;}
 		file_lines.addElement(vf_line);
 	    }//main while
 		value_file_in.close();
 		return(file_lines); 
 	} //try
  		catch(IOException e)
 		{
 		System.out.println("ERROR URL:["+value_file_url+"]\n");
 		// An error opening the stream gives the vector as it stands, normally empty.
 		return file_lines;
 		}//catch 
 	}
 	/**
 	 * Cuts a numeric string to num_of_decimals digits after the '.' without rounding, keeping an
 	 * exponent. For example, ("3.14159", 2) gives "3.14" and ("1.2345E-5", 2) gives "1.23E-5".
 	 * Strings with no '.', and strings that do not parse as a double, come back unchanged.
 	 */
 	public static String cut_precision(String inputval, int num_of_decimals)
 	{ int cut_index=inputval.indexOf('.');
 		
 		if(cut_index<0) return inputval;
 		    try{
 		    	// throws if the value is not a number
 		    	new Double(inputval);
 		    	// The exponent is found in either case but copied from the input as written, so
 		    	// "1.25e3" keeps its lowercase 'e'.
 		    	int exp_index=inputval.toUpperCase().indexOf('E');
 		    	String exponent=exp_index<0?"":inputval.substring(exp_index);
 	
 			      // Example: ("3.1", 2) has cut_index 1, and 1 + 2 >= 3 - 0, so it is returned
 			      // unchanged because there is nothing to cut.
 			      if((cut_index+num_of_decimals)>=inputval.length()-exponent.length()) return inputval;
 			      else return inputval.substring(0,cut_index+num_of_decimals+1)+exponent;
 		    }
 		    
 		    catch(NumberFormatException e)
 		    {return inputval;}
 	}
 	/**
 	 * Reads key=value lines from a URL into the flat vector [key, value, ...]. A bad URL throws
 	 * MalformedURLException, while an I/O error gives the pairs read so far.
 	 */
 	public static Vector ReadRemoteValueFile(String value_file_url) throws MalformedURLException 
 	{ Vector value_file_properties = new Vector();
 	URL effict_vfurl = RelativeURL.getURL(value_file_url);
 	 try {
 			InputStream value_file_in = effict_vfurl.openStream();
 	    DataInputStream vf_in = new DataInputStream(value_file_in);
 	    
 	    String vf_line = "";
 		boolean is_first=true;
 		while(is_first)
 	    {
 			vf_line = null;
 	    try{vf_line = vf_in.readLine();
 	       }
 	    catch(IOException e){is_first=false;}	
 		if(vf_line==null )
 			{is_first=false;break;}
 		// Only the whole line is trimmed, so "a = 1" gives the key "a " and the value " 1".
 		vf_line = vf_line.trim();
 		if(!vf_line.startsWith("#"))
 			 {
 			    int eq_index=vf_line.indexOf('=');
 			    // Lines starting with '#', lines without '=' and lines starting with '=' add
 			    // nothing.
 			    if(eq_index>0)
 			    {
 			    value_file_properties.addElement(vf_line.substring(0,eq_index));
 			    value_file_properties.addElement(vf_line.substring(eq_index+1));
 			    }
 	     }
 		   }
 		value_file_in.close();
 		return(value_file_properties); 
 	}
 	catch(IOException e){System.out.println("ERROR URL:["+value_file_url+"]\n");return value_file_properties;}
 	
 	}

 	/**
 	 * Reads the response of url_file with a StreamTokenizer and appends each token's sval after a
 	 * blank, so any non-empty result starts with a blank. Returns "" for a bad URL and the text
 	 * gathered so far on an I/O error.
 	 */
 	public static String execute_URL(String url_file)
 	{
 		String return_value = "";
 		 URL effict_vfurl = null;
 		 StreamTokenizer cgiStream = null;
 try {
 effict_vfurl= RelativeURL.getURL(url_file);
 	}
   catch(MalformedURLException u){
	   System.out.println("Error:Bad URL :"+url_file+"\n");
	   return return_value;
		  }
 	InputStream process = null;
 	try 
   {process = effict_vfurl.openStream();
      cgiStream=new StreamTokenizer(process);
 	
 	while(cgiStream.nextToken()!=StreamTokenizer.TT_EOF)
 	{return_value=return_value+" "+cgiStream.sval;
 	}
 	 process.close();
   }//try
  	catch(IOException e){System.out.println("Error:IO Exception on URL :"+url_file+"\n");
  	 // The stream is closed here as well, so it is not left open after a failed read.
  	 try {if(process!=null)process.close();} catch(IOException e2){}
  	 return return_value;}

 	return return_value;
 	}
 	//local reading
 	public static Vector ReadValueFile(String value_file_url) throws FileNotFoundException  
 	{ Vector value_file_properties = new Vector();
 	 FileInputStream  effict_vfurl = null;
     
 	try {effict_vfurl= new FileInputStream(value_file_url);
 	}
 	catch(FileNotFoundException u){
 		// A missing file reaches the caller as an exception; the other errors only cut the result
 		// short.
 		throw u;
 	   }
 	 try 
     {
 		BufferedReader vf_in= new BufferedReader(new InputStreamReader(effict_vfurl));
 	    String vf_line = "";
 		boolean is_first=true;
 		while(is_first)
 	    {
 			vf_line = null;
 	    try{vf_line = vf_in.readLine();
 	       }
 	    catch(IOException e){is_first=false;}	
 		if(vf_line==null )
 			{is_first=false;break;}
 		vf_line = vf_line.trim();
 		if(!vf_line.startsWith("#"))
 			 {
 			    int eq_index=vf_line.indexOf('=');
 			    if(eq_index>0)
 			    {
 			    value_file_properties.addElement(vf_line.substring(0,eq_index));
 			    value_file_properties.addElement(vf_line.substring(eq_index+1));
 			    }
 	     }
 		   }
 		effict_vfurl.close();
 		return(value_file_properties); 
 	}catch(IOException e){System.out.println("Error reading file:["+value_file_url+"]\n");return value_file_properties;}
 	}
 	/**
 	 * aliases holds pairs [name, alias, ...]. Only the first equal element is checked, and it must
 	 * sit in a name slot at an even index and have a partner after it. For [x, y, y, z], "y" is
 	 * found first at index 1, so it comes back unchanged.
 	 */
 	public static String getAlias(String input_value,Vector aliases)
 	{
 		if(aliases==null) return input_value;
 		int index=aliases.indexOf(input_value);
 		if(index>-1&&index%2==0&&index<aliases.size()-1) return (String)aliases.elementAt(index+1);
 		 else return input_value;
 	}
     /**
      * Indexes 0 to 9 map to fixed library colors. Other values are made positive and built from
      * three components that step by 100 as the index grows.
      */
     public static Color get_indexed_color(int color_index)
     {
    	 Color new_color; 
        switch (color_index){
      case 0:	 return Color.blue;
      case 1:	 return Color.red;
      case 2:	 return Color.cyan;
      case 3:	 return Color.green;
      case 4:	 return Color.lightGray;
      case 5:	 return Color.magenta;
      case 6:	 return Color.orange;
      case 7:	 return Color.pink;
      case 8:	 return Color.white;
      case 9:	 return Color.yellow;
         default:{
    	 if(color_index<0)color_index=-1*color_index;
    	 // each component wraps around at 255
    	 int color_a=100*((color_index+2)/3);
    	 while(color_a>255)color_a-=255;
    	 int color_b=100*((color_index+1)/3);
    	 while(color_b>255)color_b-=255;
    	 int color_c=100*(color_index/3);
    	 while(color_c>255)color_c-=255;
    	 // Example: index 10 gives 400, 300 and 300, reduced to 145, 45 and 45; index 12 gives 145
    	 // for all three.
    	 new_color=new Color(color_a,color_b,color_c);
         }
         }

	return new_color;
     } 	
 	
}
