package unnamed;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The user's stored preferences of the 3D views.
 */
public final class Preferences2 {

	private static final Preferences2 INSTANCE = new Preferences2();

	/**
	 * This is the user node of this class's package.
	 */
	private final Preferences node = Preferences.userNodeForPackage(Preferences2.class);

	private Preferences2() {
	}

	public static Preferences2 instance() {
		return INSTANCE;
	}

	/** Whether the user has stored no preference of his own, so that the defaults apply. */
	public boolean isUsingDefaults() {
		try {
			// Any stored key counts as a preference of the user's own.
			return node.keys().length == 0;
		} catch (BackingStoreException e) {
			// If the store cannot be read, the defaults are taken to apply.
			return true;
		}
	}
}
