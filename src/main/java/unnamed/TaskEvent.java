package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What happened to a task, as named values.
 */
public class TaskEvent {
	/** The name of the task that the event is about. */
	public static final String TASK = "task";

	private final Map<String, Object> properties = new HashMap<>();

	public TaskEvent(Task task) {
		// Under TASK the map holds the Task object itself.
		properties.put(TASK, task);
	}

	/**
	 * The map itself, so a change to it shows in the event.
	 */
	public Map<String, Object> getProperties() {
		return properties;
	}
}
