package unnamed;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a length in a table cell: the text may name its unit ({@code 12.5 cm}); the value is kept in metres. Text that
 * is no length is refused and the cell stays in editing.
 */
public class ValueCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;

    private Measure2<LengthUnit> value;

    public ValueCellEditor() {
        super(new JTextField());
    }

    @Override
    public boolean stopCellEditing() {
        try {
            // Parses and converts before stopping, so getCellEditorValue gives metres. On refused
            // text, the last accepted value stays.
            value = Measure2.parse((String) super.getCellEditorValue()).to(LengthUnit.METRE);
        } catch (NumberFormatException e) {
            getComponent().requestFocusInWindow();
            // Returning false keeps the cell in editing, with the focus back in the field.
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }
}
