/*
 * Carries a numeric status code from its source to a StatusListener; Id is public and can be
 * changed after construction.
 */
package cern.lhcias.csgui.MD2Ssupport;

import java.util.EventObject;

public class StatusEvent extends java.util.EventObject{

	public int Id = 0;
	public static final int NONE				= 0;
	public static final int REGISTER_OK = 0;
	public static final int VISIBLE_OK	= 1;
	public static final int CONNECTION_DROP = 2;

	public StatusEvent(Object source,int Id){
		super(source);
		this.Id = Id;
	};

}
