package unnamed;

import java.util.Locale;

/**
 * Facts about the operating system the program runs on.
 */
public final class OsInfo {

	private OsInfo() {
	}

	public static boolean isWindows() {
		// A missing property reads as empty; Locale.ROOT keeps the lower-casing independent of the
		// user's language.
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}
}
