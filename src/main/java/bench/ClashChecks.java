package bench;

/**
 * The checks that the tool bar switches on and off: the clash check between the scene's objects and the demolition
 * view. Each is known to the views by its code.
 */
public enum ClashChecks {
	CLASHES("clashes"),
	DEMOLITION("demolition");

	private final String code;
	/**
	 * Volatile, so a switch made on the tool bar's thread is seen by views reading on other
	 * threads.
	 */
	private volatile boolean enabled;

	ClashChecks(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Switches the check on. */
	public void run() {
		// Unlike execute, calling this twice leaves the check on.
		enabled = true;
	}

	/** Switches the check on or off, as its tool bar button does. */
	public void execute() {
		enabled = !enabled;
	}
}
