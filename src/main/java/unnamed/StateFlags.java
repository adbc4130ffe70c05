package unnamed;

/**
 * Read access to the flags set through {@link GuardFlags}; null when none were set.
 */
final class StateFlags {

	private StateFlags() {
	}

	static int[] get() {
		// Null passes straight through, so check it before indexing.
		return GuardFlags.getFlags();
	}
}
