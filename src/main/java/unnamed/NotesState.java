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
		// Reloaded at once, so the table has to be non-null.
		table.reload();
	}

	/** Shows a row for each diagram shape among the session's items, where {@link Session#findNode} finds it. */
	@Override
	public void onLoad(AttributeHolderA event) {
		// The items value has to be a List; items other than diagram shapes get no row.
		Session.showItems(root, ((java.util.List<?>) event.get("items")).stream()
				.filter(ShapeMetadata.class::isInstance).map(shape -> new ShapeRow((ShapeMetadata) shape)).toList());
		// A load before setTable still fills the rows; setTable shows them later.
		if (table != null) {
			table.reload();
		}
	}

	/** A row of the notes: a diagram shape with the items listed on it. */
	static class ShapeRow implements ItemNode, NodeLike {
		private final ShapeMetadata shape;

		ShapeRow(ShapeMetadata shape) {
			this.shape = shape;
		}

		@Override
		public ShapeMetadata getShape() {
			return shape;
		}
	}
}
