package unnamed;

/**
 * Outcome that a tool callback reports back to the {@link SelectionManager}.
 */
public enum CommandResult {
	/**
	 * A callback reports one of these two outcomes; there is no third.
	 */
	SUCCESS,
	FAILED
}
