package unnamed;

/**
 * The model of the optional tab of the main window, shown with the extended features: the root of the rows that its
 * table shows.
 */
public class OptionalState implements DialogModel, GameListener {
	private final DocumentNode root = new DocumentNode();
	private DialogTreePanel table;

	@Override
	public DocumentNode getRoot() {
		return root;
	}

	/** Shows the rows in the table. */
	public void setTable(DialogTreePanel table) {
		this.table = table;
		// Reloads at once, so rows loaded before the table was set show too.
		table.reload();
	}

	/** Shows a row for each task of the session. */
	@Override
	public void onLoad(AttributeHolderA event) {
		// The event must carry the session under "session"; one row per task, in task order.
		Session.showItems(root, ((Session) event.get("session")).getTasks().stream().map(TaskRow::new).toList());
		// Before setTable there is no table; the rows wait under root until it is set.
		if (table != null) {
			table.reload();
		}
	}

	/** A row of the optional tab: a task of the session. */
	static class TaskRow implements TaskNode, NodeLike {
		private final GanttTask task;

		TaskRow(GanttTask task) {
			this.task = task;
		}

		@Override
		public GanttTask getTask() {
			return task;
		}
	}
}
