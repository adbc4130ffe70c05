package unnamed;

import java.util.List;

/**
 * The model of the details tab of the main window: the root of the rows that its table shows.
 */
public class DetailState implements GameListener {
	private final DocumentNode root = new DocumentNode();
	private DetailTreePanel table;

	public DocumentNode getModel() {
		return root;
	}

	/** Shows the rows of the details in the table. */
	public void setTable(DetailTreePanel table) {
		this.table = table;
		// Reloads at once, so a table attached after a load still shows the rows that are already
		// there.
		table.reload();
	}

	/** Shows the items that the session loaded as the rows. */
	@Override
	public void onLoad(AttributeHolderA event) {
		// The cast fails if the items entry is not a List. A missing entry is passed on as null.
		Session.showItems(root, (List<?>) event.get("items"));
		// A load can come before any table is attached. The rows stay in root and setTable shows
		// them.
		if (table != null) {
			table.reload();
		}
	}
}
