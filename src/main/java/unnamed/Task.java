package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A piece of work that runs for a while and tells its listeners how far it got.
 */
public class Task implements Runnable {

	/** Where a task stands. */
	public enum Status {
		WAITING,
		RUNNING,
		DONE,
		CANCELLED,
		FAILED
	}

	/**
	 * Progress goes up in tenths: 10, 20, ... 100.
	 */
	private static final int STEPS = 10;
	private final TaskSpec spec;
	private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Volatile, since run() sets it on its own thread while others read it.
	 */
	private volatile Status status = Status.WAITING;
	private volatile int progress;

	public Task(TaskSpec spec) {
		this.spec = spec;
	}

	public String getName() {
		return spec.getLabel();
	}

	public Status getStatus() {
		return status;
	}

	/** How far the task got, in percent. */
	public int getProgress() {
		return progress;
	}

	public int getPriority() {
		return spec.getPriority();
	}

	public String getSource() {
		return spec.getSource();
	}

	public String getTarget() {
		return spec.getTarget();
	}

	public boolean isCancelled() {
		return status == Status.CANCELLED;
	}

	public void addListener(TaskListener listener) {
		listeners.add(listener);
	}

	/** Sets how far the task got, in percent, and tells the listeners. */
	public void setProgress(int progress) {
		// Clamped to 0 to 100, and the listeners hear of every call, even with an unchanged value.
		this.progress = Math.max(0, Math.min(100, progress));
		TaskEvent event = new TaskEvent(this);
		listeners.forEach(listener -> listener.onValueChanged(event));
	}

	/** Runs the task: waits for its delay, then works through its length in steps. */
	@Override
	public void run() {
		try {
			// An interrupt here cancels the task before any RUNNING event; a negative delay throws
			// IllegalArgumentException and fails it.
			Thread.sleep(spec.getDelay());
			status = Status.RUNNING;
			fire(Status.RUNNING);
			for (int step = 1; step <= STEPS; step++) {
				Thread.sleep(spec.getDuration() / STEPS);
				setProgress(100 * step / STEPS);
			}
			status = Status.DONE;
		} catch (InterruptedException e) {
			status = Status.CANCELLED;
			// The interrupt flag is set again so that the caller of run() can still see it.
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			status = Status.FAILED;
			Log.logger.error(e.getMessage());
		}
		// Every ending, done, cancelled or failed, is told once here.
		fire(status);
	}

	private void fire(Status reached) {
		TaskEvent event = new TaskEvent(this);
		for (TaskListener listener : listeners) {
			// Each listener hears onValueChanged before the call for the status reached.
			listener.onValueChanged(event);
			switch (reached) {
				case RUNNING:
					listener.onStarted(event);
					break;
				case DONE:
					listener.onFinished(event);
					break;
				case CANCELLED:
					listener.onCancelled(event);
					break;
				// FAILED lands here, and so would WAITING, which run() never passes.
				default:
					listener.onFailed(event);
					break;
			}
		}
	}
}
