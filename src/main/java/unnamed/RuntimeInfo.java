package unnamed;

/**
 * The Java runtime and the system that the program runs on.
 */
final class RuntimeInfo {
	private final String java;
	private final String system;

	private RuntimeInfo(String java, String system) {
		this.java = java;
		this.system = system;
	}

	static RuntimeInfo current() {
		// An absent system property shows as the text "null", because string concatenation writes
		// null that way.
		return new RuntimeInfo(System.getProperty("java.vendor") + " " + System.getProperty("java.version"),
				System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
	}

	/** The runtime and the system in one line. */
	String describe() {
		return java + ", " + system;
	}
}
