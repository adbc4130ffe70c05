package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time for names of files.
 */
final class Formatting {

	private Formatting() {
	}

	/** The current time in the {@link SimpleDateFormat} {@code pattern}. */
	static String formatCurrent(String pattern) {
		// A new format each call, as a SimpleDateFormat must not be shared by threads; default
		// locale and zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
