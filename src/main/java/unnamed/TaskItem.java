package unnamed;

/** An item of a calendar that stands for a task: it can be moved in time, and its times computed again. */
public interface TaskItem {

	/** Moves the item by the given number of milliseconds. */
	void moveBy(long millis);

	/** Computes the times of the item again from those of its parts. */
	void recalculate();
}
