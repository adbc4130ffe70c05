package unnamed;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The entry of the application: where its code was started from. */
public final class AppEntry {

	private AppEntry() {
	}

	/** @return the folder that holds the application's code, or the working folder where that is not known */
	public static String getBasePath() {
		try {
			// The code came from a jar or a class folder; its parent is the folder that holds it.
			Path code = Paths.get(AppEntry.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			Path folder = code.getParent();
			// A root location has no parent; then it is used itself.
			return (folder != null ? folder : code).toAbsolutePath().toString();
		} catch (URISyntaxException | SecurityException | NullPointerException e) {
			return Paths.get("").toAbsolutePath().toString();
		}
	}
}
