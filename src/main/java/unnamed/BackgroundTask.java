package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingWorker;

import annotations.Nullable2;

/**
 * A job that runs off the event thread and reports its progress (0 to 100) to a progress panel. The job groups
 * that run it listen for its end: each hears {@code onTaskFinished} or {@code onTaskFailed} with the task in the
 * event's attributes.
 */
public class BackgroundTask extends SwingWorker<Integer, Integer> {

	/** The key of the task in the attributes of its events. */
	public static final String TASK = "task";

	protected final ProgressPanel progress;
	/** The task's progress: one phase over its whole range, whose steps move the task's progress (0 to 100). */
	protected final Zone zone;
	protected final Attributes2 attributes = new Attributes2();
	/**
	 * Copy-on-write, so listeners can be added or removed while done() walks the list.
	 */
	private final List<JobGroup> listeners = new CopyOnWriteArrayList<>();
	private final LogStore output = new LogStore();
	private String groupKey;
	/**
	 * volatile, because it is set on the worker thread and read from others.
	 */
	private volatile boolean started;

	public BackgroundTask() {
		this(null);
	}

	public BackgroundTask(ProgressPanel progress) {
		this.progress = progress;
		RangeModel whole = new RangeModel(0, 100);
		// The percent is rounded and clamped, since setProgress throws outside 0 to 100.
		whole.getModel().setListener((percent, message) -> setProgress(Math.max(0, Math.min(100, Math.round(percent)))));
		zone = new Zone(whole, new RangeModel[] { new RangeModel(0, 100) });
	}

	/** The licence slots that a task may run under; the licence manager keeps every check. */
	public static Guard[] getConfigSlots() {
		return LicenseManager3.getConfigSlots();
	}

	/** Marks the task started; subclasses do their work after calling this. */
	@Override
	public Integer doInBackground() {
		started = true;
		setProgress(0);
		return 0;
	}

	@Override
	protected void process(List<Integer> chunks) {
		// Only the latest chunk is shown; the earlier ones are older values.
		if (progress != null && !chunks.isEmpty())
			progress.setProgressValue(chunks.get(chunks.size() - 1));
	}

	/** Takes a progress report: a fraction from 0 to 1 and a message, either may be missing. */
	public void accept(@Nullable2 Float fraction, @Nullable2 String message) {
		// e.g. 0.456 becomes 46; updateProgress clamps values outside 0 to 1.
		if (fraction != null)
			updateProgress(Math.round(fraction * 100));
		if (message != null)
			output.addEntry(getTaskName(), message);
	}

	public void updateProgress(int percent) {
		// Clamped because setProgress throws outside 0 to 100, e.g. 120 becomes 100.
		setProgress(Math.max(0, Math.min(100, percent)));
	}

	public void reportProgress(int percent) {
		updateProgress(percent);
	}

	public void publishProgress(int percent) {
		updateProgress(percent);
	}

	/** Marks the task as started where {@code state} is past {@link TaskState#PENDING}. */
	protected void setState(TaskState state) {
		started = state != TaskState.PENDING;
	}

	public ProgressPanel getProgressPanel() {
		return progress;
	}

	public Zone getZone() {
		return zone;
	}

	public Attributes2 getAttributes() {
		return attributes;
	}

	/** The log of the messages that the task reported. */
	public LogStore getOutput() {
		return output;
	}

	public String getTaskName() {
		return getClass().getSimpleName();
	}

	/** The key of the group that the task runs in; tasks without one run alone. */
	public String getGroupKey() {
		return groupKey;
	}

	public boolean isStarted() {
		// Either the flag or the worker state counts. A SwingWorker executes only once, so start()
		// runs it at most once.
		return started || getState() != StateValue.PENDING;
	}

	public void start() {
		if (!isStarted())
			execute();
	}

	public void stop() {
		cancel(true);
	}

	public void addTaskListener(JobGroup group) {
		if (!listeners.contains(group))
			listeners.add(group);
	}

	public void removeTaskListener(JobGroup group) {
		listeners.remove(group);
	}

	/** Called on the event thread when the task has ended. */
	public void onDone() {
	}

	@Override
	protected final void done() {
		// A cancelled task counts as failed without calling get(), which would throw
		// CancellationException.
		boolean failed = isCancelled();
		if (!failed) {
			// get() rethrows, wrapped, what the background work threw; it is logged and counts as
			// a failure.
			try {
				get();
			} catch (Exception e) {
				Log.logger.error(getTaskName(), e);
				failed = true;
			}
		}
		// onDone runs before the listeners hear of the end.
		onDone();
		Attributes2 eventAttributes = new Attributes2();
		// Every listener gets the same event, with this task under TASK.
		eventAttributes.put(TASK, this);
		NodeEvent event = new NodeEvent(eventAttributes);
		for (JobGroup group : listeners) {
			if (failed)
				group.onTaskFailed(event);
			else
				group.onTaskFinished(event);
		}
	}
}
