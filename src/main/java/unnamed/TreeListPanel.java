package unnamed;

import java.util.ArrayList;

/**
 * The table of the events tab of the main window: the rows of its {@link EventState}, which can be filtered.
 */
public class TreeListPanel extends DragTreeTable implements Toggleable {
	private final EventState state;

	public TreeListPanel(EventState state, ColumnConfig columnConfig, String[] columns, Attributes2 colAttributes, boolean editable,
			int maxRows, Attributes2 rowAttributes, Attributes2 cornerAttributes, ArrayList<Attributes2> actions,
			Attributes2 autofill) {
		super(columnConfig, colAttributes, editable, maxRows, rowAttributes, cornerAttributes, actions, autofill);
		this.state = state;
	}

	/** Selects the row of the item and shows the events tab of the window. */
	public void select(MainWindow2 window, NodeLike item) {
		// The row is selected first, then the tab is shown.
		selectItem(item);
		showTab(window);
	}

	/** The events have no time column of their own: -1. */
	public int getTimeColumn() {
		return -1;
	}

	@Override
	protected DocumentNode buildRoot() {
		// Without a state, the table is built on a new, empty DocumentNode rather than on null.
		return state != null ? state.getModel() : new DocumentNode();
	}
}
