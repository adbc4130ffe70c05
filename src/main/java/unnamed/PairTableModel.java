package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.table.AbstractTableModel;

/**
 * Table of features with the elements they belong to, one row a pair, its columns those of {@link ColumnIndex}.
 */
public class PairTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /**
     * getRows hands out this list itself, and changes made through it fire no table event.
     */
    private final List<Pair<Element3, Feature2>> rows = new ArrayList<>();
    /** the row selected when the table is shown, or -1 */
    int selectedIndex = -1;

    public List<Pair<Element3, Feature2>> getRows() {
        return rows;
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    public void addRow(Pair<Element3, Feature2> row) {
        rows.add(row);
        // The event names only the new last row.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public Pair<Element3, Feature2> getRow(int index) {
        return rows.get(index);
    }

    /**
     * @return the pair of the selected row, else of the first row, or null when the table is empty
     */
    public Pair<Element3, Feature2> getFirstRow() {
        // A selected index outside the rows, such as one left from before a clear, gives way to
        // the first row.
        if (selectedIndex >= 0 && selectedIndex < rows.size()) {
            return rows.get(selectedIndex);
        }
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // One column per ColumnIndex constant, in declared order.
        return ColumnIndex.values().length;
    }

    @Override
    public String getColumnName(int column) {
        // The header is the message for the constant's name.
        return Messages2.get(ColumnIndex.values()[column].name());
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Boolean columns make JTable show check boxes.
        switch (ColumnIndex.values()[column]) {
            case activeColumn:
            case inDataSysColumn:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        Pair<Element3, Feature2> pair = rows.get(row);
        Feature2 feature = pair.getValue();
        switch (ColumnIndex.values()[column]) {
            case activeColumn:
                return feature.isActive();
            case inDataSysColumn:
                return feature.isInDataSystem();
            case itemNameColumn:
                // String.valueOf gives "null" where a pair has no element.
                return String.valueOf(pair.getKey());
            case nameColumn:
                return feature.getName();
            // Every column not named above shows the comment.
            default:
                return feature.getComment();
        }
    }
}
