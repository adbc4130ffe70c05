package unnamed;

/**
 * A child project window of a {@link MainWindow2}, opened by a {@link ValidatedOpenAction} once the controller holds
 * items of both kinds.
 */
class ProjectFrame extends EntryFrame {

	/**
	 * @param task the task that the window's entries are added to; none: a new task of the session's data source (the
	 *            opening action makes sure that the session has one)
	 */
	ProjectFrame(String title, MainWindow2 context, Item5 task) {
		// The task must exist before super() runs, so it comes from a static helper. A new task is
		// added to the source before the window is built.
		super(title, context, task != null ? task : newTask(context.getController().getDataSource()));
		buildUi();
	}

	/** A new task of {@code source}, kept among its items. */
	private static Item5 newTask(DataSource2 source) {
		Item5 task = new GanttTask(source);
		source.addItem(task);
		return task;
	}

	/**
	 * The rows: the session's items, each with its number and name; a timeline item also with its flag, start and
	 * finish; then the entries added in the window, as the base shows them.
	 */
	@Override
	protected void fillRows() {
		int row = 0;
		for (Object item : manager.getPrimaryItems()) {
			// The row counts every item, timeline ones too. A plain item's number is its place in
			// the list from 1, so the third item gets 3.
			row++;
			if (item instanceof BaseItem entry) {
				tableModel.addRow(new Object[] { entry.getId(), entry.getName(), CacheFormat.format(entry.flagged),
						DateTimes.formatDefault(entry.getStartCalendar().getTime()),
						DateTimes.formatDefault(entry.getFinishTime().getTime()) });
			} else {
				tableModel.addRow(new Object[] { row, String.valueOf(item) });
			}
		}
		// The entries added in the window come after all of the session's items.
		super.fillRows();
	}
}
