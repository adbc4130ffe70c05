/*
 * Table model over caller-supplied rows and column names that keeps a reference to its owning
 * frame and rejects editing for any cell.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModelG extends DefaultTableModel {

    final ObjectTableFrame owner;

    ReadOnlyTableModelG(final ObjectTableFrame dynaTableFrame, Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        this.owner = dynaTableFrame;
    }

    /**
     * A cell is never editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

}
