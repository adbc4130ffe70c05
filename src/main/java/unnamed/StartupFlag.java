package unnamed;

/**
 * A start option that the command line can turn on.
 */
final class StartupFlag {

	/**
	 * Volatile, so a value set on one thread is seen on the others.
	 */
	private static volatile boolean enabled;

	private StartupFlag() {
	}

	static void setEnabled(boolean value) {
		enabled = value;
	}

	static boolean isEnabled() {
		return enabled;
	}
}
