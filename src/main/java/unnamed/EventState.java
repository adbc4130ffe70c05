package unnamed;

import java.util.stream.Stream;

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

	/** Shows the session's sequences and tasks as the rows, which the folder and item menus select. */
	@Override
	public void onLoad(AttributeHolderA event) {
		// The event must carry a Session under "session"; anything else fails the cast, and a
		// missing value fails on the first call.
		Session session = (Session) event.get("session");
		// Data sources come first, then tasks, in a list that cannot be changed.
		Session.showItems(root, Stream.concat(session.getDataSources().stream(), session.getTasks().stream()).toList());
		// The table may not be set yet; setTable reloads it when it is.
		if (table != null) {
			table.reload();
		}
	}
}
