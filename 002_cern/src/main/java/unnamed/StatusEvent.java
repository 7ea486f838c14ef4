/*
 * An event that carries a status code in the public Id field, set at construction.
 */
package unnamed;

public class StatusEvent extends java.util.EventObject {
	public int Id=0;
	static public final int NONE				=0;							
	static public final int REGISTER_OK			=0;
	static public final int VISIBLE_OK			=1;
	static public final int CONNECTION_DROP		=2;
public StatusEvent(Object source, int id) {
	super(source);
 	Id=id;
}
}
