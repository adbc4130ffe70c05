package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Runs a task on the event dispatch thread after a delay, once or again and again.
 */
public final class Retry {
    /**
     * One daemon thread serves every task and does not keep the JVM running. It only hands work to
     * the event thread.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        final Thread thread = new Thread(r, "Retry");
        thread.setDaemon(true);
        return thread;
    });

    private Retry() {
    }

    /**
     * Schedules the task.
     *
     * @param task        the task, run on the event dispatch thread
     * @param delayNanos  the delay before the first run, in nanoseconds
     * @param periodNanos the time between runs, in nanoseconds; 0 runs the task only once
     */
    public static void scheduleRepeating(Runnable task, long delayNanos, long periodNanos) {
        // A task that throws does so on the event thread, so a repeating schedule keeps running.
        // Runs slower than the period pile up in the event queue.
        final Runnable onEdt = () -> SwingUtilities.invokeLater(task);
        // A zero or negative period runs the task once.
        if (periodNanos > 0) {
            SCHEDULER.scheduleAtFixedRate(onEdt, delayNanos, periodNanos, TimeUnit.NANOSECONDS);
        } else {
            SCHEDULER.schedule(onEdt, delayNanos, TimeUnit.NANOSECONDS);
        }
    }
}
