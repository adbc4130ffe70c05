package unnamed;

/**
 * A child project window of a {@link MainWindow2}, opened by a {@link ValidatedOpenAction} once the controller holds
 * items of both kinds.
 */
class ProjectFrame extends EntryFrame {

	ProjectFrame(String title, MainWindow2 context, Item5 task) {
		super(title, context, task);
		buildUi();
	}

	/**
	 * The rows: the session's items, each with its number and name; a timeline item also with its flag, start and
	 * finish.
	 */
	@Override
	protected void fillRows() {
		int row = 0;
		for (Object item : manager.getPrimaryItems()) {
			row++;
			if (item instanceof BaseItem entry) {
				tableModel.addRow(new Object[] { entry.getId(), entry.getName(), CacheFormat.format(entry.flagged),
						entry.getStartCalendar().getTime(), entry.getFinishTime().getTime() });
			} else {
				tableModel.addRow(new Object[] { row, String.valueOf(item) });
			}
		}
	}
}
