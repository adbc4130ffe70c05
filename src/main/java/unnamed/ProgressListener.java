package unnamed;

/**
 * Reports the progress and the messages of a job, under its title, to the log; a loader reports through it.
 */
public class ProgressListener extends BasicAttemptEvent implements StatusLogger {

	private final String title;

	private String task = "";

	/**
	 * The value is -1 until a percentage is given; a null percentage resets it to -1.
	 */
	private float percent = -1;

	public ProgressListener(String title) {
		super(false);
		this.title = title;
		setTitle(title);
	}

	public void setTask(String task) {
		this.task = task;
		// The new task is logged with itself already in the prefix.
		info(task);
	}

	public void updateProgress(Float percent) {
		this.percent = percent == null ? -1 : percent.floatValue();
	}

	public float getPercent() {
		return percent;
	}

	public void reportError(Throwable e) {
		error(Log.describe(e));
	}

	public void report(ReportLevel level, Messages message) {
		log(level.getSeverity(), message.toString());
	}

	@Override
	public void log(Severity2 severity, String message) {
		// Every message passes through here, so info and error get the prefix exactly once.
		super.log(severity, prefix() + message);
	}

	@Override
	public void info(String message) {
		log(Severity2.INFO, message);
	}

	@Override
	public void error(String message) {
		log(Severity2.ERROR, message);
	}

	@Override
	public void flush() {
		// the log writes each message at once
	}

	private String prefix() {
		// Title "Load" with no task gives "Load: "; with task "Read" it gives "Load - Read: ". An
		// empty title gives no prefix at all.
		return title.isEmpty() ? "" : task.isEmpty() ? title + ": " : title + " - " + task + ": ";
	}
}
