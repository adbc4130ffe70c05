package unnamed;

/**
 * The model of the events tab of the main window: the root of the rows that its table shows.
 */
public class EventState implements GameListener {
	private final DocumentNode root = new DocumentNode();

	public DocumentNode getModel() {
		return root;
	}

	/** Shows the rows of the events in the table. */
	public void setTable(TreeListPanel table) {
		table.reload();
	}
}
