package unnamed;

/**
 * The mode of the transform handle (none, moving or turning), and the switch that traces the handles' work.
 */
public enum DebugFlags {
	DEFAULT,
	TRANSLATE,
	ROTATE;

	/**
	 * volatile, so a change from one thread is seen by the others without locking.
	 */
	private static volatile boolean tracing;

	public static boolean isTracing() {
		return tracing;
	}

	public static void setTracing(boolean on) {
		tracing = on;
	}

	/**
	 * isFlagSet and isEnabled read the same flag as isTracing.
	 */
	public static boolean isFlagSet() {
		return tracing;
	}

	public static boolean isEnabled() {
		return tracing;
	}
}
