package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the choice of one of the fields of its context in a table: the index of the selected row is the value.
 */
public class ColorEditor extends TableEditor
{
    public ColorEditor(TypedContext context)
    {
        super(context);
    }

    @Override
    protected JTable createTable()
    {
        DefaultTableModel model = new DefaultTableModel(0, 1)
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                // No cell is editable, so a click only selects a row.
                return false;
            }
        };
        for (Object field : getContext().getFields())
        {
            model.addRow(new Object[] { field });
        }
        JTable result = new JTable(model);
        result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        result.getSelectionModel().addListSelectionListener(new TableSelectListener(this, this, null, result));
        return result;
    }

    /** Selects the row of the index that {@code value} holds. */
    @Override
    public void setValue(TypedValue2 value)
    {
        // Values of any other type leave the selection as it is.
        if (table == null || value == null || value.getType() != ValueType.SELECT_INDEX)
        {
            return;
        }
        // An index out of range, -1 included, clears the selection.
        if (value.getIndex() >= 0 && value.getIndex() < table.getRowCount())
        {
            table.setRowSelectionInterval(value.getIndex(), value.getIndex());
        }
        else
        {
            table.clearSelection();
        }
    }

    @Override
    Object toTypedValue(TypedValue2 value)
    {
        // The value is passed on unchanged.
        return value;
    }

    /** Takes the value that the selection of the table gives. */
    void dispatch(TypedValue2 value)
    {
        accept(value);
    }
}
