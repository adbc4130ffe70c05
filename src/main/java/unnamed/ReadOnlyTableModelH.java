/*
 * Wraps caller-supplied rows and column names in a table model tied to its owning frame; JTable
 * never starts an editor because no cell is editable.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModelH extends DefaultTableModel {

    final TrackTableFrame owner;

    ReadOnlyTableModelH(final TrackTableFrame trackTableFrame, Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        this.owner = trackTableFrame;
    }

    /**
     * A cell is never editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

}
