// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** The licence activation of the library; the stand-in refuses every key. */
public final class LicenseManager {
	private LicenseManager() {
	}

	/** @return always {@code false}: the key is refused */
	public static boolean Activate(String key) {
		return false;
	}
}
