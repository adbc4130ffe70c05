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
