package unnamed;

import geometry.Matrix4;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

/**
 * Writes amounts and durations as text for the tables and fields of the editors.
 */
public final class CacheFormat {

	private CacheFormat() {
	}

	public static String format(double value) {
		// Amounts go through AmountFormatter so tables and fields show them alike.
		return AmountFormatter.format(value);
	}

	public static String format(long value) {
		return AmountFormatter.format(value);
	}

	public static String format(boolean value) {
		return String.valueOf(value);
	}

	/** The duration {@code millis} in its largest whole unit. */
	public static String formatTime(long millis) {
		return TimeFormat.format(millis);
	}

	/** The largest unit of which {@code millis} holds at least one. */
	public static DurationUnit bestUnit(long millis) {
		// bestUnit and unitFor give the same result.
		return DurationUnit.largestIn(millis);
	}

	/** The largest unit of which {@code millis} holds at least one. */
	public static DurationUnit unitFor(long millis) {
		return DurationUnit.largestIn(millis);
	}

	/** Adds a row of fields for a name and the translation of {@code transform} to {@code panel}. */
	public static OffsetFields createFields(JPanel panel, String title, String tip, Matrix4 transform, AtomicInteger row) {
		// The fields are built here, so callers get them ready to use.
		OffsetFields fields = AmountFormatter.createOffsetFields(panel, title, tip, transform, row, false);
		fields.build();
		return fields;
	}
}
