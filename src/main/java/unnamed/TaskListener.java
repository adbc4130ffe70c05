package unnamed;

/**
 * Told what happens to a {@link Task}; the event holds the task under {@link TaskEvent#TASK}.
 */
public interface TaskListener {

	/** The progress or the status of the task changed. */
	void onValueChanged(TaskEvent event);

	/**
	 * Task itself never calls onRemoved or onUpdated.
	 */
	void onRemoved(TaskEvent event);

	void onUpdated(TaskEvent event);

	void onCancelled(TaskEvent event);

	void onFinished(TaskEvent event);

	void onStarted(TaskEvent event);

	void onFailed(TaskEvent event);
}
