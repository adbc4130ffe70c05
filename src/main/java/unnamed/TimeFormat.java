package unnamed;

/**
 * Writes durations as text.
 */
public final class TimeFormat {

	private TimeFormat() {
	}

	/** The duration {@code millis} as an amount of its largest whole unit, such as {@code 1.5 MINUTES}. */
	public static String format(long millis) {
		DurationUnit unit = DurationUnit.largestIn(millis);
		// The amount is millis over the size of one unit.
		return AmountFormatter.format(millis / DurationUnit.toBaseUnits(1, unit)) + " " + unit.name();
	}
}
