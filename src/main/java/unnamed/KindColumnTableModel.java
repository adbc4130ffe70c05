package unnamed;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose column classes follow the control types
 * of the given columns.
 */
class KindColumnTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    Class<?>[] columnClasses;

    final MatrixEditor owner;

    KindColumnTableModel(final MatrixEditor scada, Object[][] data, Object[] strings, List<Column2> columns) {
        super(data, strings);
        this.owner = scada;
        this.columnClasses = toColumnClasses(columns);
    }

    private Class<?>[] toColumnClasses(List<Column2> columns) {
        return columns.stream().map(this::columnClassOf).toArray(size -> new Class[size]);
    }

    /**
     * Maps the control type of a column to the class used
     * for its representation.
     */
    private Class<?> columnClassOf(Column2 column2) {
        Class<?> colorClass = Object.class;
        ControlType vt = column2.getControlType();
        switch (vt) {
            case COLOR:
                colorClass = Color.class;
                break;
            case STRING:
                colorClass = String.class;
                break;
            case BOOLEAN:
                colorClass = Boolean.class;
                break;
            default:
                break;
        }
        return colorClass;
    }

    /**
     * If we didn't implement this method, then
     * boolean columns would contain text ("true"/"false"),
     * rather than a check box.
     */
    public Class<?> getColumnClass(int c) {
        return columnClasses[c];
    }


    /**
     * Only the IS_LOADED column is editable.
     */
    public boolean isCellEditable(int row, int column) {
        Vector<?> stuff = this.columnIdentifiers;
        Object comingInColumn = stuff.elementAt(column);
        boolean isEditable = false;
        if (comingInColumn == ColumnKey.IS_LOADED) isEditable = true;
        return isEditable;
    }

}
