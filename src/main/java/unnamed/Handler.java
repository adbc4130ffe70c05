package unnamed;

/**
 * Handles the targets of one {@link Command2} type for a {@link StatefulPanel}.
 */
public interface Handler {

	/**
	 * Takes a target of this handler's own Command2 type.
	 */
	void handle(Command2 target);
}
