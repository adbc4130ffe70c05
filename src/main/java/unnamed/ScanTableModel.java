/*
 * Holds the rows of a Swing table as PageInfo objects. The columns are the entries of
 * TableController.columns that have an index of 0 or more, picked once when the class loads. Each
 * cell is read from the row's own getValues() array. Clearing and removing rows fire deletion
 * events, so the views showing the table stay in step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the scan table, one {@link PageInfo} each, in the columns of {@link TableController#columns} that have
 * an index.
 */
public class ScanTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Filtered once, in the order of TableController.columns; a column with a negative index never
	 * gets a place in the table.
	 */
	private static final ColumnType[] COLUMNS = Arrays.stream(TableController.columns)
			.filter(column -> column.getIndex() >= 0).toArray(ColumnType[]::new);

	final TableController controller;
	private final List<PageInfo> rows = new ArrayList<>();

	public ScanTableModel(TableController controller) {
		this.controller = controller;
	}

	public List<PageInfo> getRows() {
		return rows;
	}

	public PageInfo rowAt(int row) {
		return rows.get(row);
	}

	public void clearRows() {
		int size = rows.size();
		rows.clear();
		// The event is fired only if there were rows: three rows give a deleted range of 0 to 2,
		// while an empty list would give 0 to -1.
		if (size > 0) {
			fireTableRowsDeleted(0, size - 1);
		}
	}

	public void removeRowAt(int row) {
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/** The values that the columns show for the row. */
	public Object[] buildRowValues(PageInfo row) {
		Object[] values = new Object[COLUMNS.length];
		// Each value is written to the slot of its column's index, not to the column's position in
		// COLUMNS.
		values[ColumnType.FILETYPE.getIndex()] = row.getType();
		values[ColumnType.NAME.getIndex()] = row.getName();
		values[ColumnType.UNIT.getIndex()] = row.getUnitLabel();
		values[ColumnType.STATUS.getIndex()] = row.getProgress();
		return values;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		String name = COLUMNS[column].name();
		// Turns the constant's name into a heading with only its first letter in capitals, e.g.
		// FILETYPE becomes Filetype.
		return name.charAt(0) + name.substring(1).toLowerCase();
	}

	@Override
	public Object getValueAt(int row, int column) {
		return rows.get(row).getValues()[column];
	}
}
