package unnamed;

/**
 * The progress of a long task, from 0 to 1, as the task reports it and a view reads it.
 */
public class Progress {

	/**
	 * The field is volatile because the task thread writes it and the view thread reads it.
	 */
	private volatile double progress;

	public double getProgress() {
		return progress;
	}

	/** Reports {@code value} to {@code progress}, where one is given. */
	public static void update(Progress progress, double value) {
		// A null listener makes the report a no-op.
		if (progress != null) {
			progress.progress = value;
		}
	}
}
