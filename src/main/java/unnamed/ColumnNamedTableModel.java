/*
 * Read-only table model that reports every column as String and gives each column the same
 * constant header, whatever identifiers the constructor received.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ColumnNamedTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private static final String columnTitle = "";

    final ProjectContainer owner;

    ColumnNamedTableModel(final ProjectContainer projectContainer, final Object[][] objects, final Object[] objects1) {
        super(objects, objects1);
        this.owner = projectContainer;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Overrides the constructor's column identifiers, so the header never shows them.
     */
    @Override
    public String getColumnName(int column) {
        return columnTitle;
    }

}
