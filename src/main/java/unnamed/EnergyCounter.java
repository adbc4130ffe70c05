package unnamed;

/**
 * Counts the time spent since it was made, to trace how long a computation takes.
 */
public class EnergyCounter {

	/**
	 * Read once when the counter is made; every call to total measures from this same instant.
	 */
	private final long start = System.currentTimeMillis();

	/** The milliseconds since this was made. */
	public long total() {
		return System.currentTimeMillis() - start;
	}
}
