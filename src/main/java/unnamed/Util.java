package unnamed;

import java.text.MessageFormat;
import java.util.Objects;

/**
 * Small helpers for values: emptiness, equality with null and tolerance, and message formatting.
 */
public final class Util {
	private Util() {
	}

	public static boolean isNullOrEmpty(float[] values) {
		return values == null || values.length == 0;
	}

	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** Whether {@code a} and {@code b} differ by at most {@code epsilon}; a null value equals nothing. */
	public static boolean approxEquals(Number a, double b, double epsilon) {
		// Example: 1.05 and 1.0 with an epsilon of 0.1 count as equal; the bound is inclusive.
		return a != null && Math.abs(a.doubleValue() - b) <= epsilon;
	}

	public static boolean approxEquals(double a, double b, double epsilon) {
		// NaN on either side never counts as equal, not even to NaN.
		return Math.abs(a - b) <= epsilon;
	}

	/** Fills the {0}, {1}, ... places of {@code pattern} with {@code arguments}. */
	public static String format(String pattern, Object... arguments) {
		// MessageFormat treats single quotes as escapes, so a lone apostrophe in the pattern does
		// not show.
		return MessageFormat.format(pattern, arguments);
	}
}
