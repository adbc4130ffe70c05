package unnamed;

/** The window in which a task of a plan is edited: the task's control frame. */
public class EditDialog extends ControlFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds nothing to ControlFrame; it only fixes the types of parent and task.
	 */
	public EditDialog(MainWindow2 parent, GanttTask task) {
		super(parent, task);
	}
}
