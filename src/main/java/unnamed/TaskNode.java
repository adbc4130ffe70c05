package unnamed;

/** A node of a tree that stands for a task of a plan. */
public interface TaskNode {

	/**
	 * The task of the plan that this node stands for.
	 */
	GanttTask getTask();
}
