package unnamed;

/**
 * The model of the log tab of the main window: the root of the rows that its table shows.
 */
public class LogState implements OverviewModel, GameListener {
	private final DocumentNode root = new DocumentNode();
	private TreeRowPanel table;

	@Override
	public DocumentNode getRoot() {
		return root;
	}

	/** Shows the rows of the log in the table. */
	public void setTable(TreeRowPanel table) {
		this.table = table;
		table.reload();
	}

	/** Shows the items that the session loaded as the rows. */
	@Override
	public void onLoad(AttributeHolderA event) {
		Session.showItems(root, event);
		if (table != null) {
			table.reload();
		}
	}
}
