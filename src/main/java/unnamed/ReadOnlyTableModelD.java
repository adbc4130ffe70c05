package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * Each cell is not editable.
 */
class ReadOnlyTableModelD extends DefaultTableModel {

    final EntryFrame owner;

    /**
     * @param data The grid data to be shown.
     */
    ReadOnlyTableModelD(final EntryFrame component, Object[][] data, Object[] strings) {
        super(data, strings);
        this.owner = component;
    }


    /**
     * A cell is never editable.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }

}
