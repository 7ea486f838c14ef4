/*
 * Registry of view types. setup fills a table with one prototype of each built-in view, and each
 * prototype reports which type names it supports. get_component resolves an alias, asks the
 * prototypes in order and builds a fresh view for the first match; a name that none of them claims
 * is loaded as a class. setup must run before any lookup, because the table starts empty.
 */
package cern.lhcias.csgui.Services;

import cern.lhcias.csgui.MD2Ssupport.MD2SBean;
import cern.lhcias.csgui.TagsView.BarGraphView;
import cern.lhcias.csgui.TagsView.ChartView;
import cern.lhcias.csgui.TagsView.CompoundView;
import cern.lhcias.csgui.TagsView.JComptagView;
import cern.lhcias.csgui.TagsView.Synoptic;
import cern.lhcias.csgui.TagsView.Tagdisplay;
import cern.lhcias.csgui.TagsView.TextGraphView;
import cern.lhcias.csgui.Utils.MyUtils;
import cern.lhcias.csgui.interfaces.TagsView;

import java.util.Vector;

public class componentsType{

	/**
	 * Must equal the number of entries filled in setup, since every loop runs up to this count.
	 */
	static int nb_components = 8;
	static TagsView components[] 	 = new TagsView[nb_components];
	static Vector aliases;

	public static void setup(){
		components[0] = new Tagdisplay();
		components[1] = new JComptagView();
		components[2] = new CompoundView();
		components[3] = new BarGraphView();
		components[4] = new TextGraphView();
		components[5] = new Synoptic();
		components[6] = new ChartView();
		components[7] = new MD2SBean();
	}

	public static void loadAlias(String filename){
		try{
			aliases = MyUtils.ReadRemoteValueFile(filename);
		}catch(Exception e){};
	}

	public static Vector getPossibleTypes(){
		Vector v = new Vector();
		Vector tmp;
		for(int i=0;i<nb_components;i++){
			tmp = components[i].getPossibleTypes();
			for(int j=0;j<tmp.size();j++){
				v.addElement(tmp.elementAt(j));
			}
		}
		return v;
	}

	public static boolean isValidType(String type){
		for(int i=0;i<nb_components;i++){
			if(components[i].doYouImplement(type)){
				return true;
			}
		}
		return false;
	}

	static Object loadClass(String name){
		Class UClass   =  null;
		Object otmp     =  null;

		try {
			UClass = Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			System.out.println("UClass not found: " + e);
		}
		if(UClass!=null){
			try{
				otmp = UClass.newInstance();
			}
			catch (Exception e){
				System.out.println("FrameMain: error: " + e);
			}
		}
		return otmp;
	}

	public static TagsView get_component(String type){

		if(aliases != null){
			// The alias replaces the name before matching, so cases 0 and 1 below receive the
			// resolved name.
			type = MyUtils.getAlias(type,aliases);
		}


		for(int i=0;i<nb_components;i++){
			if(components[i].doYouImplement(type)){
				// Table order sets priority: the first prototype that claims the type wins. Only
				// cases 0 and 1 are given the type name as DISPLAY_TYPE.
				switch(i){
				case 0:
					Tagdisplay display = new Tagdisplay();
					display.setProperty("","DISPLAY_TYPE",type);
					return display;
				case 1:
					JComptagView widget = new JComptagView();
					widget.setProperty("","DISPLAY_TYPE",type);
					return widget;
				case 2: return new CompoundView();
				case 3: return new BarGraphView();
				case 4: return new TextGraphView();
				case 5: return new Synoptic();
				case 6: return new ChartView();
				case 7: return new MD2SBean();
				}
			}
		}
		// Reflection fallback: returns null when the class is missing or cannot be instantiated,
		// and the cast throws if the object is not a TagsView.
		return (TagsView) loadClass(type);
	}
}
