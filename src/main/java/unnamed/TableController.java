package unnamed;

import java.util.List;

import javax.swing.JTable;

public class TableController
{
	public JTable getTable() {
		return table;
	}

	public void setTable(final JTable table) {
		this.table = table;
	}

	private JTable table;

	public ScanTableModel getModel2() {
		return model;
	}

	public void setModel(final ScanTableModel model) {
		this.model = model;
	}

	private ScanTableModel model;

	public static final ColumnType[] columns = ColumnType.values();

	public TableController()
	{
		setTable(new JTable(new ScanTableModel(this)));
		setModel(((ScanTableModel) (getTable().getModel())));
		getTable().getColumnModel().getColumn(ColumnType.FILETYPE.getIndex()).setCellRenderer(new TooltipIconRenderer(this));

		final ProgressCellRenderer renderer = new ProgressCellRenderer(this);

		getTable().getColumnModel().getColumn(ColumnType.STATUS.getIndex()).setCellRenderer(renderer);
	}

	/**
	 * Turns a column of the table off by setting its widths to zero, making it invisible.
	 *
	 * @param i the column's index
	 */
	public void hideColumn(final int i)
	{
		getTable().getColumnModel().getColumn(i).setPreferredWidth(0);
		getTable().getColumnModel().getColumn(i).setMinWidth(0);
		getTable().getColumnModel().getColumn(i).setMaxWidth(0);
	}

	/**
	 * Removes all of the rows in the model.
	 */
	public void clear() {
		getModel2().clearRows();
	}

	/**
	 * Notifies the model that rows were updated.
	 *
	 * @param firstRow Row where the change was
	 * @param lastRow  Final row where the change was.
	 */
	public void fireRowsUpdated(final int firstRow, final int lastRow) {
		getModel2().fireTableRowsUpdated(firstRow, lastRow);
	}

	/**
	 * Deletes the chosen row
	 *
	 * @param row The integer refering to the deleted row.
	 */
	public void removeRow(final int row) {
		getModel2().removeRowAt(row);
	}

	/**
	 * Renews the values of a row.
	 *
	 * @param row The row to be updated.
	 */
	public void refreshRow(final PageInfo row) {
		row.setValues(((ScanTableModel) getTable().getModel()).buildRowValues(row));
	}

	/**
	 * If an object is found, its position is returned
	 *
	 * @param text   Text to search.
	 * @param column Column to search.
	 * @param ignore Row to skip, may be null.
	 * @return Returns the row's index, or -1 if nothing is found.
	 */
	public int indexOfRow(final String text, final int column, final PageInfo ignore)
	{

		for(int i = 0; i < getModel2().getRowCount(); i++)
		{
			if(((ignore != null) && (ignore == getModel2().rowAt(i)))) {
				continue;
			}
			if(getModel2().getValueAt(i, column).toString().equalsIgnoreCase(text)) {
				return i;
			}
		}
		return -1;
	}

	public PageInfo findRow(final String text, final int column, final PageInfo ignore)
	{

		for(int i = 0; i < getModel2().getRowCount(); i++)
		{
			if((ignore != null) && (ignore == getModel2().rowAt(i))) {
				continue;
			}
			if(getModel2().getValueAt(i, column).toString().equalsIgnoreCase(text)) {
				return getModel2().rowAt(i);
			}
		}
		return null;
	}

	/**
	 * Gets a row
	 *
	 * @param row Row to be obtained.
	 * @return Returns the row, or null if the index is past the last row
	 */
	public PageInfo getRow(final int row)
	{
		if(row < getRowCount()) {
			return getModel2().rowAt(row);
		}
		else {
			return null;
		}
	}

	/**
	 * @return Returns the total of rows.
	 */
	public int getRowCount() {
		return getModel2().getRowCount();
	}

	/**
	 * If any, removes all of the rows of the list.
	 */
	public void removeAllRows()
	{

		for(int i = getModel2().getRowCount()-1; i >= 0; i--)
		{
			getModel2().removeRowAt(i);
		}
	}

	/**
	 * @param types A {@link IconInfo} {@link List} of types to be counted.
	 * @return Returns the total amount of the chosen types.
	 */
	public int countRowsOfTypes(final List<IconInfo> types)
	{
		if(getModel2() == null) {
			return 0;
		}
		else {
			return ((int) (getModel2().getRows().stream().filter(it -> types.contains(it.getType())).count()));
		}
	}
}
