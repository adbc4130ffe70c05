/*
 * Exposes a SelectionLoadTask's treeView, reuse, sequence and selection fields through getters,
 * alongside an owner ColumnConfig and a DocumentNode listener fixed at construction.
 */
package unnamed;

class ResultHolder {

	final ColumnConfig owner;
	private final SelectionLoadTask state;
	public final DocumentNode listener;

	public DragTreeTable getSettings() {
		return state.treeView;
	}

	public boolean isEnabled() {
		return state.reuse;
	}

	ResultHolder(ColumnConfig owner, SelectionLoadTask state, DocumentNode listener) {
		super();
		this.owner = owner;
		this.state = state;
		this.listener = listener;
	}

	public int getLimit() {
		return state.sequence;
	}

	public Selection2 getPalette() {
		return state.selection;
	}
}
