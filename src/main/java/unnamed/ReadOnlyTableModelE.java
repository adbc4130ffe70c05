/*
 * Table model over caller-given rows and headers that refuses edits in every cell and keeps a
 * reference to its owning dialog.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModelE extends DefaultTableModel {

    final ItemDialog owner;

    ReadOnlyTableModelE(final ItemDialog mainCodePanel, Object[][] data, Object[] strings) {
        super(data, strings);
        this.owner = mainCodePanel;
    }

    public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
    }

}
