package unnamed;

/**
 * Facts about the operating system the program runs on.
 */
public final class SystemInfo {
	/**
	 * Read once when the class loads; a missing property gives "", which is not a Mac.
	 */
	private static final boolean MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	private SystemInfo() {
	}

	public static boolean isMac() {
		return MAC;
	}
}
