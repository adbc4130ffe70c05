package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * Each cell is not editable.
 */
class ReadOnlyTableModelI extends DefaultTableModel {

    final SequenceEditor owner;

    /**
     * @param data The grid data to be shown.
     */
    ReadOnlyTableModelI(final SequenceEditor mainPanel, Object[][] data, Object[] strings) {
        super(data, strings);
        this.owner = mainPanel;
    }


    /**
     * A cell is never editable.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }

}
