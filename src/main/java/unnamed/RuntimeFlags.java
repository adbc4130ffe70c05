package unnamed;

/**
 * The flags that the program runs with, as one text; none are set unless a start sets them.
 */
public final class RuntimeFlags {
	private static String flags;

	private RuntimeFlags() {
	}

	/** The flags, or {@code null} when none are set. */
	public static String current() {
		return flags;
	}

	public static boolean isEnabled() {
		// True exactly when current() returns something other than null.
		return flags != null;
	}
}
