package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes dates as text.
 */
final class DateFormatting {

	private DateFormatting() {
	}

	/** Writes {@code date} in {@code pattern}, as {@link SimpleDateFormat} reads it. */
	static String format(Date date, String pattern) {
		// A fresh format per call, since SimpleDateFormat instances are not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}
}
