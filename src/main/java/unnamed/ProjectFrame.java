package unnamed;

/**
 * A child project window of a {@link MainWindow2}, opened by a {@link ValidatedOpenAction} once the controller holds
 * items of both kinds.
 */
class ProjectFrame extends EntryFrame {

	ProjectFrame(String title, MainWindow2 context, Item5 task) {
		super(title, context, task);
	}
}
