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
		// Reloading here shows rows that a load put in the root before the table was set.
		table.reload();
	}

	/** Shows a row for each material of the session. */
	@Override
	public void onLoad(AttributeHolderA event) {
		Session.showItems(root, ((Session) event.get("session")).getMaterials().stream().map(MaterialRow::new).toList());
		// A load can arrive before setTable; its rows then wait in the root until a table is set.
		if (table != null) {
			table.reload();
		}
	}

	/** A row of the log: a material, the layer that the session's objects follow. */
	static class MaterialRow implements MaterialNode, NodeLike {
		private final Material2 material;

		MaterialRow(Material2 material) {
			this.material = material;
		}

		@Override
		public Material2 getMaterial() {
			return material;
		}
	}
}
