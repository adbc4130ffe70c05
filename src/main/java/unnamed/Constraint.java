package unnamed;

/**
 * A span of time in which a task is hidden, or, when its flag is set, a hiding that always holds.
 */
public class Constraint {
	private final String id;
	private final String name;
	private final boolean flag;
	private long startMillis;
	private long endMillis;

	/**
	 * @param time when the constraint was made, in milliseconds
	 * @param flag whether the constraint holds at all times
	 */
	public Constraint(String id, String name, long time, boolean flag, long startMillis, long endMillis) {
		this.id = id;
		this.name = name;
		this.flag = flag;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean getFlag() {
		return flag;
	}

	public long getStartMillis() {
		return startMillis;
	}

	public void setStartMillis(long startMillis) {
		this.startMillis = startMillis;
	}

	public long getEndMillis() {
		return endMillis;
	}

	public void setEndMillis(long endMillis) {
		this.endMillis = endMillis;
	}

	public boolean isActiveAt(long millis) {
		// With the flag set the times are ignored. Both ends count: a span of 100 to 200 is active
		// at 100 and at 200; an end before the start is active only through the flag.
		return flag || (millis >= startMillis && millis <= endMillis);
	}
}
