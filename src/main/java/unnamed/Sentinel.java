package unnamed;

/**
 * The text that stands for no text.
 */
public final class Sentinel {

	private Sentinel() {
	}

	/** No text: the empty string. */
	public static String none() {
		// A literal, so every call returns the same interned string.
		return "";
	}
}
