package unnamed;

/**
 * The model of the events tab of the main window: the root of the rows that its table shows.
 */
public class EventState implements GameListener {
	private final DocumentNode root = new DocumentNode();
	private TreeListPanel table;

	public DocumentNode getModel() {
		return root;
	}

	/** Shows the rows of the events in the table. */
	public void setTable(TreeListPanel table) {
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
