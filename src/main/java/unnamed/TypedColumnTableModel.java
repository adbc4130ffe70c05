package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * A read-only table model with two String columns.
 */
class TypedColumnTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    Class<?>[] columnClasses = new Class<?>[]{
            String.class,
            String.class
    };

    final CandidateTable owner;

    /**
     * @param data The grid data to be shown.
     */
    TypedColumnTableModel(final CandidateTable projectCandidates, Object[][] data, Object[] strings) {
        super(data, strings);
        this.owner = projectCandidates;
    }


    /**
     * JTable uses this method to determine the default renderer/
     * editor for each cell.
     */
    public Class<?> getColumnClass(int c) {
        return columnClasses[c];
    }


    /**
     * A cell is never editable.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }

}
