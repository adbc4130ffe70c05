package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the updates that follow edits (such as the solving of constraints) in the background, a short while after the
 * last edit so that a drag does not start one per step, and passes on the progress that they report to its listener.
 * Long computations stop where {@link #paused} is set.
 */
public class PeriodicUpdater {

	/** Whether updates trace their work. */
	public static volatile boolean verbose;
	/** Whether long computations are asked to stop. */
	public static volatile boolean paused;

	/** The wait after an edit before its update runs, in milliseconds. */
	private static final long DELAY_MS = 150;
	/** The least size of the cells in which an update about a shape gathers points, in the units of the scene. */
	private static final double MIN_STEP = 0.01;
	/** How many cells of an update span the size of the shape. */
	private static final int CELLS_PER_SIZE = 20;

	/**
	 * One daemon thread, shared by every updater, runs all updates in turn and never keeps the JVM
	 * running at exit.
	 */
	private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "periodic-updater");
		thread.setDaemon(true);
		return thread;
	});

	/** Told of the progress of the updates. */
	public interface Listener {
		void update(UpdateEvent event);
	}

	private Listener listener;
	private ScheduledFuture<?> pending;
	/** Whether the updates search both ways from where they start, so that their progress spans half a turn. */
	private volatile boolean symmetric;

	/** The size of the cells in which an update about a shape of {@code size} gathers points. */
	public static double stepFor(double size) {
		// Cells never go below 0.01: size 1 gives 0.05, size 0.1 gives 0.01.
		return Math.max(MIN_STEP, size / CELLS_PER_SIZE);
	}

	public boolean isSymmetric() {
		return symmetric;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Runs {@code task} in place of the one that waits, now where {@code immediately}, else after a short wait. */
	public synchronized void schedule(Runnable task, boolean immediately) {
		if (pending != null) {
			// Cancels without interrupting, so an update already running finishes; only the
			// waiting one is replaced.
			pending.cancel(false);
		}
		// Each edit restarts the 150 ms wait, so a drag runs one update after it stops.
		pending = EXECUTOR.schedule(task, immediately ? 0 : DELAY_MS, TimeUnit.MILLISECONDS);
	}

	/** Whether an update waits or runs. */
	public synchronized boolean isActive() {
		// Cancelled or finished updates count as inactive.
		return pending != null && !pending.isDone();
	}

	/** Drops the update that waits, and stops the one that runs. */
	public synchronized void stop() {
		if (pending != null) {
			// Interrupts a running update; it stops only where the task heeds the interruption.
			pending.cancel(true);
			pending = null;
		}
	}

	/** Passes on {@code event} to the listener. */
	public void update(UpdateEvent event) {
		// Read once, so it can't turn null between the check and the call.
		Listener current = listener;
		if (current != null) {
			current.update(event);
		}
	}
}
