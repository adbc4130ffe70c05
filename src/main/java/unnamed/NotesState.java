package unnamed;

/**
 * The model of the notes tab of the main window: the root of the rows that its table shows.
 */
public class NotesState implements TableModelProvider, GameListener {
	private final DocumentNode root = new DocumentNode();
	private TreeTablePanel table;

	@Override
	public DocumentNode getNode() {
		return root;
	}

	/** Shows the rows of the notes in the table. */
	public void setTable(TreeTablePanel table) {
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
