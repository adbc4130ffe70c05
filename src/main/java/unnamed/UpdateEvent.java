package unnamed;

/**
 * A report of the progress of a long task: the kind of report and the part done, from 0 to 1.
 */
public class UpdateEvent {

	private final EventType type;
	/**
	 * 0 until set. Nothing here enforces the range of 0 to 1.
	 */
	private double progress;
	/** What the task found, where this reports its end; null where it found nothing. */
	private Object result;

	public UpdateEvent(EventType type) {
		this.type = type;
	}

	public EventType getType() {
		return type;
	}

	public double getProgress() {
		return progress;
	}

	/**
	 * Returns this, so that a report can be built in one expression.
	 */
	public UpdateEvent setProgress(double progress) {
		this.progress = progress;
		return this;
	}

	public Object getResult() {
		return result;
	}

	public UpdateEvent setResult(Object result) {
		this.result = result;
		return this;
	}
}
