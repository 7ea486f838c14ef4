package cern.lhcias.csgui.Services;

import cern.lhcias.csgui.Events.OpenViewEvent;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.WinMgr.CentralManager;
import cern.lhcias.csgui.interfaces.OpenViewListener;
import cern.lhcias.csgui.interfaces.TagArrays;
import cern.lhcias.csgui.interfaces.TagsView;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import symantec.itools.net.RelativeURL;

/**This class handles the different xxxConfig.txt file, used to configure the program.
 * It handles the Window configuration file, knows how to open
 * the windows server to get the configuration file. If you want to change something
 * about the configuration, this is obviously the place you want to modify
 */
public class configurationMgr
{
	public static final String TAGDEF= "#TagDef";
	public static final String DBCONFIG= "DBConfig";
	public static final String DATASERVER= "#DataServer";
	public static final String INCLUDE= "#include";

	/**The URL of the cgi which will execute to save the configuration files*/
	String remoteCGI;
	
	/**The URL of the cgi which will publish the current Window configuration*/
	String publishURL;

	/**The URL of the configuration File*/
	String configurationList;
	
	/**Class where the tags can be found*/
	TagArrays TA;

	/**reference to the central manager*/
	CentralManager gl;

    /**Set of OpenViewListeners*/
    Vector myListeners=new Vector();

    /**adds an OpenViewListener*/
    public synchronized void addOpenViewListener(OpenViewListener l) 
	{
		myListeners.addElement(l);
    }

   /**removes an OpenViewListener*/
    public synchronized void removeOpenViewListener(OpenViewListener l) 
	{
		myListeners.removeElement(l);
    }

	/**
	 * One event object is built and handed to every listener in registration order. The loop is
	 * not synchronized, so adding or removing a listener during delivery can skip a listener or
	 * run past the end of the list.
	 */
	void fireOpenViewEvent(String type, boolean newWin,String config, int w, int h)
	{
        OpenViewEvent evt=new OpenViewEvent(this);
		evt.setViewType(type);
		evt.setNewWindowFlag(newWin);
		evt.setConfig(config);
		evt.setWidth(w);
		evt.setHeight(h);

        for (int i=0; i<myListeners.size(); i++) {
            OpenViewListener l = (OpenViewListener) myListeners.elementAt(i);
            l.receiveOpenView(evt);
        }
    }

	/**
	 *Constructor
	 *
	 *@param remoteCGI    The URL of the cgi, which handles the configuration files (to save and load them)
	 *@param publishURL   The URL, which publishes the current window configuration
	 *@param configurationList  the configuration file name,
	 *@param TA the class, where the tags can be found
	 *@param gl  the CentralManager of the application
	 */
	public configurationMgr(String remoteCGI, String publishURL, String configurationList, TagArrays TA, CentralManager gl)
	{
		this.publishURL=publishURL;
		this.remoteCGI=remoteCGI;
		this.configurationList=configurationList;
		this.TA=TA;
		this.gl=gl;
	}


	/**Loads a configuration file on to a Vector.
	 *@param name the filename
	 *@return a Vector, where each object is a single line of the original file
	 */
	public Vector loadConfigurationFile(String name)
	{
			return MyUtils.ReadFile(name);
	}

	/**Loads a configuration file on to a Vector. First it reads out
	 * all the parameter regarding the database(servers, tags,...)
	 *@param name the filename
	 *@return a Vector, where each object is a single line of the original file
	 */
	public Vector loadInitConfigurationFile(String name)
	{
		// The file is opened three times: data servers first, then tag definitions, then the lines
		// themselves. Servers and tags are therefore registered before the caller sees any line.
		initDataServers(name);
		initDataBase(name);
		return loadConfigurationFile(name);
	}

	/**Loads a configuration file on to a Vector. First it reads out
	 * all the parameter regarding the database(servers, tags,...),
	 * and substitutes variable and includes files
	 *@param name the filename
	 */
	public Vector loadIncSubstConfigurationFile(String name, Vector variables, boolean findDifferences, boolean multipleIncludes)
	{
		// Same order as loadInitConfigurationFile. Only the returned lines go through include and
		// variable substitution; server and tag lines are read from the top file alone.
		initDataServers(name);
		initDataBase(name);
		return MyUtils.recurseReadSubstituteFile(name,variables,findDifferences, INCLUDE, multipleIncludes);
	}

	/**posts the configuration file to the remote cgi
	 *@param fileName  the name of the file
	 *@param data  the lines to save
	 *@return  the answer of the post, or null if no cgi is defined
	 */
	public String saveConfigurationFile(String fileName, String[]data)
	{
		// With no cgi configured nothing is sent, and the caller gets null rather than an answer.
		if (remoteCGI!=null)
				return MyUtils.postStringArrays(remoteCGI, fileName, data);
		return null;
	}

	/**sends the name of the current Window to publish,
	 * together with the size, the type and the configuration
	 * of the (active) window, to the publish URL
	 *@param view the current TagsView
	 *@param name the name under which we want to publish it
	 */
	public void publishWindowConfiguration(TagsView view, String name)
	{
		Rectangle rect=view.getBounds();
		// Parameters are separated by an encoded blank (%20) so the whole query stays one token.
		// The name and the view's configuration string are inserted as they are.
		String filename= name+"%20width="+rect.width+
							"%20height="+rect.height+
							"%20type="+view.getViewType()+
							"%20config="+view.toString();
		MyUtils.execute_URL(publishURL+"?"+filename);

	}

	/**Initialisation of the database connection
	 * Reads the "#TagDef" lines of the file at the given URL
	 * and adds them to the tag arrays
	 *@param sURL  the configuration file name
	 */
	public void initDataBase(String sURL)
    {
       // A malformed URL or an open failure only prints a message and returns, so the caller
       // carries on with no tags added.
       URL source = null;

        try
        {
          source = RelativeURL.getURL(sURL);
        }
        catch (MalformedURLException ue)
        {
		System.out.println("BAD URL:["+sURL+"]"+"\n");
          return ;
        }


		InputStream fs = null;
		
		try {
				fs=source.openStream();
				BufferedReader inThis = new BufferedReader(new InputStreamReader(fs));
				boolean stillgoing=true;

				String line;

				while (stillgoing)
				{
					// A read error ends the loop silently. The stream is still closed, and the
					// tags added so far stay registered.
					try { line=inThis.readLine();
						if (line==null)
								{ stillgoing=false;
								  break;
								}
						else if (line.startsWith(TAGDEF)) {
									try{	
										// Skips the marker plus one separator character, so
										// "#TagDef x" gives "x". A line that is exactly "#TagDef"
										// throws here, and the line is ignored.
										String def=line.substring(TAGDEF.length()+1);
										def.trim();
										TA.addConfig(def);
									}
									catch (Exception e_p) {
									}
						}
						

					}
					catch (IOException e_k)
					{ stillgoing=false;}
				}
				fs.close();
		}
		catch (IOException e) {  
				System.out.println("ERROR URL:["+sURL+"]"+"\n");
				return ;
		}



	}

	/**first step in the initialisation of StartUp
	 * Reads the "#DataServer" lines of the file at the given URL
	 * and passes them to the central manager
	 */
	public void initDataServers(String sURL)
    {
       // Same structure as initDataBase. A bad URL or an unreadable file leaves the data server
       // unset without telling the caller.
       URL source = null;

        try
        {
          source = RelativeURL.getURL(sURL);
        }
        catch (MalformedURLException ue)
        {
		System.out.println("BAD URL:["+sURL+"]"+"\n");
          return ;
        }


		InputStream fs = null;
		
		try {
				fs=source.openStream();
				BufferedReader inThis = new BufferedReader(new InputStreamReader(fs));
				boolean stillgoing=true;

				String line;

				while (stillgoing)
				{
					try { line=inThis.readLine();
						if (line==null)
								{ stillgoing=false;
								  break;
								}
						else if (line.startsWith(DATASERVER)) {
									try{	
										// Unlike the tag definitions, no extra character is
										// skipped after the marker; the separator that follows
										// "#DataServer" is trimmed off.
										String server=line.substring(DATASERVER.length());
										server = server.trim();
										gl.setDataServer(server);
									}
									catch (Exception e_p) {
									}
						}
						

					}
					catch (IOException e_k)
					{ stillgoing=false;}
				}

				fs.close();

		}
		catch (IOException e) {  
				System.out.println("ERROR URL:["+sURL+"]"+"\n");
				return ;
		}
   }




	/**open a window which is not individually defined,
	 * but part of a group of 'MultipleWindows'
	 * For this we execute the elements of the group,
	 * in the order predefined in the string
	 *@param config should contain "MultipleWindows"
	 *@param windows a Vector of the window configurations
	 *@param newWin if true, it open a new window, otherwise it use the current one for the first element
	 */
	public void openMultipleViews(String config, Vector windows, boolean newWin)
	{
		// Expects "... MultipleWindows A B". After the keyword and one separator, tokens are
		// numbered from 1, and each is looked up as a window name.
		int posInitTab=0;
		if ((posInitTab=config.indexOf("MultipleWindows"))>-1) 
		{	
			String substr_part=config.substring(posInitTab+("MultipleWindows").length()+1);
			int iWin=1;
			String startWindow;
			while ((startWindow=MyUtils.get_token(substr_part,iWin))!=null)
			{
				int k;
				// windows alternates name, configuration (see loadWindowConfigurationList), so the
				// configuration sits right after the name. Names that are not found are skipped.
				if ((k=windows.indexOf(startWindow))>-1)
						{
							openView((String)windows.elementAt(k+1), newWin);
							// Only the first view opened may reuse the current window. Every later
							// one always opens a new window.
							newWin=true;
						}
				iWin++;

			}
		}
		else openView(config, newWin);

	}

	/**open a window, its configuration has to be
	 * defined in the config String, which sets all the parameter of the TagList,
	 * of the window type, of boundaries
	 *@param config the configuration of the view
	 *@param newWin if true, it open a new window, otherwise it use the current one
	 */
	public void openView(String config, boolean newWin)
	{
		String filename=null;
		int w=0,h=0;
		String type="";

		// p holds key, value pairs, so each value is read at the key's index plus one.
		Vector p=MyUtils.getPropertiesinConfig(config,' ');

		int posT;
		if ((posT=p.indexOf("config"))>-1) // here the configuration is a string file_name|tag_list
				{
				filename=(String)p.elementAt(posT+1);
				}
		else
		{
			// here the configuration is not linked to a string, this means that its configuration is linked to an application, not a predefined string
			// This means we get type, and size, etc ... maybe tag_list
			filename=config;
			String file_name_only;
			// Only the part before '|' names the file that is searched for #ViewType and #Size.
			// The full string, tags included, is still passed on as the configuration.
			if (filename.indexOf('|')>-1)
					file_name_only=config.substring(0,config.indexOf('|'));
			else file_name_only=config;

			Vector vtype=MyUtils.getFileParam("#ViewType",file_name_only);	
			// Without a #ViewType entry no view is opened, and no event is fired.
			if (vtype==null) return;
			else if (vtype.size()==0) return;
			else {
					type=(String)vtype.elementAt(0);
				}
			
				Vector p2=MyUtils.getFileParam("#Size",file_name_only);
				if (p2!=null)
								{
								if (p2.size()>0)
											w=new Integer((String)p2.elementAt(0)).intValue();
								if (p2.size()>1)
											h=new Integer((String)p2.elementAt(1)).intValue();

								}
			}

		// Explicit type, width and height in the configuration override the values read from the
		// file. A number that does not parse throws NumberFormatException out of this method.
		int posTy;
		if ((posTy=p.indexOf("type"))>-1)
				type=(String)p.elementAt(posTy+1);
		int posW;
		if ((posW=p.indexOf("width"))>-1)
				w=new Integer((String)p.elementAt(posW+1)).intValue();
		int posH;
		if ((posH=p.indexOf("height"))>-1)
				h=new Integer((String)p.elementAt(posH+1)).intValue();

		fireOpenViewEvent(type, newWin, filename, w,h);
	}

	

	/**Loads the URL of the Window Configuration file and returns
	 * a Vector in which the odd elements are the name of the windows,
	 * the even the configuration
	 */
	public Vector loadWindowConfigurationList()
	{
		// Comment lines ("#"), lines starting with a NUL character, and lines of two characters or
		// fewer are skipped. A bad URL or a read failure returns whatever was collected so far,
		// possibly an empty Vector.
		Vector res=new Vector();
		URL source = null;

        
        try {
          source = RelativeURL.getURL(configurationList);
        }
        catch (MalformedURLException ue) {
		System.out.println("BAD URL:["+configurationList+"]"+"\n");
          return res;
        }


        	InputStream fs = null;
		
		try {
				fs=source.openStream();
				DataInputStream inThis = new DataInputStream(fs);
				boolean stillgoing=true;

				String line;

				while (stillgoing)
				{
					try { line=inThis.readLine();
						  MyUtils utils =new MyUtils(line);
						if (line==null)
								{ stillgoing=false;
								  break;
								}
						else {

							   if ((!line.startsWith("#"))&&
								    (!line.startsWith("\000"))&&
								    (line.length()>2)) {
								String name=utils.get_token(1);
								// The rest of the line after the name and one separator becomes
								// that window's configuration. Name and configuration are always
								// added as a pair, which keeps the even/odd layout; a name with
								// nothing after it is skipped.
								if (name!=null&&line.length()>name.length()) {
										line=line.substring(name.length()+1);
										res.addElement(name);
										res.addElement(line);
								}
							   }
						     }
					}
					catch (IOException e_k)
					{ stillgoing=false;}
				}
				fs.close();

		}
		catch (IOException e) {  
				System.out.println("ERROR URL:["+configurationList+"]"+"\n");

				return res;
		}
		return res;
	}



}
