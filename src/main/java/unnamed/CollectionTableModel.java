package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a {@link CollectionEditorDialog}: only the check column can be changed, and shows check boxes.
 */
class CollectionTableModel extends DefaultTableModel {
	final CollectionEditorDialog owner;

	CollectionTableModel(CollectionEditorDialog owner, Object[][] rows, Object[] columnNames) {
		super(rows, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every other column is read-only; checkColumn is read on each call, so a change to it
		// applies at once.
		return column == owner.checkColumn;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Boolean.class makes JTable draw and edit this column as check boxes.
		return column == owner.checkColumn ? Boolean.class : Object.class;
	}
}
