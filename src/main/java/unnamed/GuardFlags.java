package unnamed;

/**
 * Flags that are set while a guard is active, read back through {@link StateFlags}.
 */
final class GuardFlags {

	private static int[] flags;

	private GuardFlags() {
	}

	/**
	 * Both accessors lock the class, so a reader sees the last array set.
	 */
	static synchronized void setFlags(int[] values) {
		flags = values;
	}

	static synchronized int[] getFlags() {
		return flags;
	}
}
