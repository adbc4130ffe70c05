package unnamed;

/**
 * The session of the user of the running application: what the user works on and whether the user may change it.
 */
public interface WebContext {

	/** @return the item that the user works on */
	Command2 getCommand();

	/** @return whether the user may edit; tells the user why not when {@code notify} */
	boolean canEdit(boolean notify);
}
