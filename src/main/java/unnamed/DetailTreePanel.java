package unnamed;

import java.util.ArrayList;

/**
 * The table of the details tab of the main window: the rows of its {@link DetailState}, which can be filtered.
 */
public class DetailTreePanel extends DragTreeTable implements Toggleable {
	private final DetailState state;

	public DetailTreePanel(DetailState state, ColumnConfig columnConfig, String[] columns, Attributes2 colAttributes, boolean editable,
			int maxRows, Attributes2 rowAttributes, Attributes2 cornerAttributes, ArrayList<Attributes2> actions,
			Attributes2 autofill) {
		super(columnConfig, colAttributes, editable, maxRows, rowAttributes, cornerAttributes, actions, autofill);
		this.state = state;
	}

	/** The details have no time column of their own: -1. */
	public int getTimeColumn() {
		// -1 means no column holds times, so callers must check it before using it as an index.
		return -1;
	}

	@Override
	protected DocumentNode buildRoot() {
		// state is null until the constructor assigns it. Any call made before then gets a fresh
		// empty root instead of the model.
		return state != null ? state.getModel() : new DocumentNode();
	}
}
