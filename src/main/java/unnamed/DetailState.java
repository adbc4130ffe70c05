package unnamed;

/**
 * The model of the details tab of the main window: the root of the rows that its table shows.
 */
public class DetailState implements GameListener {
	private final DocumentNode root = new DocumentNode();

	public DocumentNode getModel() {
		return root;
	}

	/** Shows the rows of the details in the table. */
	public void setTable(DetailTreePanel table) {
		table.reload();
	}
}
