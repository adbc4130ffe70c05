/*
 * A Swing table model over a list of Feature2 rows, whose columns follow the declaration order of
 * Environment, so a column index is an ordinal of that enum. Each method that changes the list
 * fires the matching table event. Edits go straight into the Feature2 objects, and the edit mode
 * of the context element decides which cells may change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the features of one element, one row a feature, its columns those of {@link Environment}.
 */
public class SingleTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /**
     * The element whose edit mode gates every cell edit.
     */
    private final Element3 context;
    /**
     * getRows returns this list itself, so changes made through it fire no table events.
     */
    private final List<Feature2> rows = new ArrayList<>();
    /** the row selected when the table is shown, or -1 */
    int selectedIndex = -1;

    public SingleTableModel(Element3 context) {
        this.context = context;
    }

    public List<Feature2> getRows() {
        return rows;
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    public void addRow(Feature2 row) {
        rows.add(row);
        // The event names only the new last row; adding a third row reports index 2.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void removeItem(int index) {
        // An index out of range is ignored, and no event is fired.
        if (index >= 0 && index < rows.size()) {
            rows.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }

    public Feature2 getRow(int index) {
        // Unlike lookup, an index out of range throws IndexOutOfBoundsException.
        return rows.get(index);
    }

    /**
     * @return the feature of the row, or null when there is no such row
     */
    public Feature2 lookup(int index) {
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return Environment.values().length;
    }

    @Override
    public String getColumnName(int column) {
        // The header text is looked up by the name of the enum constant.
        return Messages2.get(Environment.values()[column].name());
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // JTable picks its renderer and editor by these classes, so Boolean columns show check
        // boxes.
        switch (Environment.values()[column]) {
            case activeColumn:
            case publicColumn:
            case inDataSysColumn:
            case editModeColumn:
                return Boolean.class;
            case idColumn:
                return Integer.class;
            case XColumn:
            case YColumn:
            case ZColumn:
                return Measure2.class;
            default:
                return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        Environment col = Environment.values()[column];
        // Outside edit mode nothing is editable, and the id and edit mode columns never are.
        if (!context.isEditMode() || col == Environment.idColumn || col == Environment.editModeColumn) {
            return false;
        }
        // In edit mode the X, Y and Z cells are editable on any feature, and the other columns
        // only on user-editable ones; on a feature that is not user-editable, X is editable but
        // the name is not.
        return rows.get(row).isUserEditable() || col == Environment.XColumn || col == Environment.YColumn
                || col == Environment.ZColumn;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Feature2 feature = rows.get(row);
        switch (Environment.values()[column]) {
            case activeColumn:
                return feature.isActive();
            case publicColumn:
                return feature.isShared();
            case idColumn:
                return feature.getId();
            case nameColumn:
                return feature.getName();
            case XColumn:
                // X, Y and Z read entries 0, 1 and 2 of the feature's values, as lengths in
                // metres.
                return new Measure2<>(LengthUnit.METRE, feature.getValues()[0]);
            case YColumn:
                return new Measure2<>(LengthUnit.METRE, feature.getValues()[1]);
            case ZColumn:
                return new Measure2<>(LengthUnit.METRE, feature.getValues()[2]);
            case inDataSysColumn:
                return feature.isInDataSystem();
            case commentColumn:
                return feature.getComment();
            default:
                // The edit mode column, and any column not listed above, shows whether the feature
                // is user editable.
                return feature.isUserEditable();
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Feature2 feature = rows.get(row);
        Environment col = Environment.values()[column];
        switch (col) {
            case activeColumn:
                feature.setActive((Boolean) value);
                break;
            case publicColumn:
                feature.setShared((Boolean) value);
                break;
            case nameColumn:
                feature.setName((String) value);
                break;
            case XColumn:
            case YColumn:
            case ZColumn:
                double[] values = feature.getValues();
                // The index is the offset from XColumn, so XColumn, YColumn and ZColumn must be
                // declared consecutively; YColumn writes entry 1.
                values[col.ordinal() - Environment.XColumn.ordinal()] = ((Number) value).doubleValue();
                // The changed array is handed back through setValues.
                feature.setValues(values);
                break;
            case inDataSysColumn:
                feature.setInDataSystem((Boolean) value);
                break;
            case commentColumn:
                feature.setComment((String) value);
                break;
            default:
                // Other columns, such as the id, change nothing and fire no event.
                return;
        }
        // Only the edited cell is reported as changed.
        fireTableCellUpdated(row, column);
    }
}
