package unnamed;

/**
 * A flag that a loop sets to stop going on, as from within a lambda.
 */
public class CancelFlag {
	/**
	 * Plain field: set and read it on one thread, since it gives no cross-thread visibility.
	 */
	private boolean set;

	public CancelFlag(boolean set) {
		this.set = set;
	}

	public boolean isSet() {
		return set;
	}

	public void set(boolean set) {
		this.set = set;
	}
}
