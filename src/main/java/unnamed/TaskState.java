package unnamed;

/**
 * The state of a background task: waiting to start, running, or done.
 */
public enum TaskState {
	/**
	 * Declared in the order a task passes through them, so the ordinals follow its life.
	 */
	PENDING, RUNNING, DONE
}
