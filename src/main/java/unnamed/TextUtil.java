package unnamed;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Text helpers for log lines: message patterns and byte sizes.
 */
public final class TextUtil {

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	private TextUtil() {
	}

	/** Fills the {@link MessageFormat} pattern with the arguments. */
	public static String format(String pattern, Object[] args) {
		return MessageFormat.format(pattern, args);
	}

	/** A byte count in the largest unit that keeps it at one or more, e.g. "1.5 MB". */
	public static String formatSize(long bytes) {
		double size = bytes;
		int unit = 0;
		// Stops at TB, so larger counts show as thousands of TB; abs lets negative counts scale
		// too.
		while (Math.abs(size) >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		// Bytes show no decimals, larger units one, with ROOT so the mark is a point; 1536 gives
		// "1.5 KB".
		return unit == 0 ? bytes + " " + UNITS[0] : String.format(Locale.ROOT, "%.1f %s", size, UNITS[unit]);
	}
}
