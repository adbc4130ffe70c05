package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

/**
 * Runs a set of tasks, the higher priorities first, on a few worker threads, from when something watches them.
 */
public class ItemSource {
	private final List<Task> tasks = new ArrayList<>();
	private final List<TaskEventHandler> handlers = new CopyOnWriteArrayList<>();
	private final AtomicInteger done = new AtomicInteger();
	private final int workers;
	private ExecutorService executor;

	/**
	 * @param specs what the tasks are to do
	 * @param entities the ids of the entities that the tasks go between
	 * @param workers how many tasks run at the same time
	 */
	public ItemSource(List<TaskSpec> specs, List<String> entities, int workers) {
		for (TaskSpec spec : specs) {
			tasks.add(new Task(spec));
		}
		// Sorted once here, highest priority first; the tasks are handed to the pool in this
		// order.
		tasks.sort(Comparator.comparingInt(Task::getPriority).reversed());
		this.workers = workers;
	}

	public List<Task> getTasks() {
		return tasks;
	}

	/**
	 * Lets {@code handler} watch the tasks, and starts them when the first one watches, once the event queue has
	 * finished what it is doing, so that the watcher can first listen to each task. Each finished task sends the
	 * watchers a status event with the part of the work done, one event at a time, so the last one is the complete one.
	 */
	public synchronized void addListener(TaskEventHandler handler) {
		handlers.add(handler);
		if (executor == null) {
			// At least one thread, even when workers is zero or negative.
			executor = Executors.newFixedThreadPool(Math.max(1, workers));
			SwingUtilities.invokeLater(() -> {
				tasks.forEach(task -> executor.execute(() -> {
					task.run();
					// Counting and sending under one lock keep the events in order, so the last
					// carries 1.0: with 4 tasks, 0.25, 0.5, 0.75 and 1.0.
					synchronized (handlers) {
						Attributes2 attributes = new Attributes2();
						attributes.put("progress", (double) done.incrementAndGet() / tasks.size());
						StatusEvent event = new StatusEvent(attributes);
						handlers.forEach(watcher -> watcher.statusChanged(event));
					}
				}));
				// The queued tasks still run after shutdown, but the pool takes no new ones.
				executor.shutdown();
			});
		}
	}

	/** The state of the work that the status event tells of. */
	public static String describe(StatusEvent event) {
		return event.isComplete() ? "complete" : "running";
	}
}
