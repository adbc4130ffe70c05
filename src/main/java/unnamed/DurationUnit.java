package unnamed;

/**
 * Units of a duration; durations are counted in milliseconds.
 */
public enum DurationUnit {
	MILLISECONDS(1L),
	SECONDS(1000L),
	MINUTES(60000L),
	HOURS(3600000L),
	DAY(86400000L);

	private final long millis;

	DurationUnit(long millis) {
		this.millis = millis;
	}

	/** {@code amount} of {@code unit} in milliseconds. */
	public static double toBaseUnits(double amount, DurationUnit unit) {
		// E.g. 1.5 HOURS gives 5400000.0.
		return amount * unit.millis;
	}

	/** {@code amount} of {@code unit} in milliseconds. */
	public static double convert(double amount, DurationUnit unit) {
		return toBaseUnits(amount, unit);
	}

	/** The largest unit of which {@code millis} holds at least one. */
	static DurationUnit largestIn(long millis) {
		DurationUnit[] units = values();
		// Relies on the constants being declared smallest first. E.g. 90000 ms gives MINUTES; 0
		// and 999 fall through to MILLISECONDS.
		for (int i = units.length - 1; i > 0; i--) {
			if (Math.abs(millis) >= units[i].millis) {
				return units[i];
			}
		}
		return MILLISECONDS;
	}
}
