/*
 * Pairs a SingleTableModel of Feature2 rows with the JXTable that shows it. The model is built for
 * one Element3 context given at construction, and Measure2 cells use ValueCellEditor. Row calls
 * pass through to the model, and the selected index is read and written as a plain model field.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;

import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

public class SingleTableHolder {
    private SingleTableModel model;
    private final JXTable table;
    /**
     * Handed to the model at construction and kept for the holder's lifetime.
     */
    private final Element3 context;

    public SingleTableModel getModel() {
        return model;
    }

    public JXTable getTable() {
        return table;
    }

    public SingleTableHolder(@NonNull Element3 context) {
        this.context = context;
        model = new SingleTableModel(this.context);
        table = new JXTable(model);
        table.setDefaultEditor(Measure2.class, new ValueCellEditor());
    }

    public SingleTableModel getCurrentModel() {
        return getModel();
    }

    public List<Feature2> getItems() {
        return getModel().getRows();
    }

    /**
     * Zeroes the column's widths but keeps it in the column model, so model indexes stay valid.
     * The minimum is set before the maximum, because TableColumn keeps the maximum at least the
     * minimum.
     */
    public void hideColumn(int index) {
        if (getModel() == null) return;
        TableColumnModel model = getTable().getColumnModel();
        model.getColumn(index).setPreferredWidth(0);
        model.getColumn(index).setMinWidth(0);
        model.getColumn(index).setMaxWidth(0);
    }

    public void clear() {
        SingleTableModel model = getModel();

        if (model != null) {
            model.clear();
        }
    }

    public void addItem(Feature2 mapping) {
        SingleTableModel model = getModel();

        if (model != null) {
            model.addRow(mapping);
        }
    }

    /**
     * Sets the model's field directly, with no range check and no change to the JXTable's row
     * selection.
     */
    public void setSelectedIndex(int row) {
        model.selectedIndex = row;
    }

    /**
     * Returns the field last written by setSelectedIndex, not the table's current selection.
     */
    public int getSelectedIndex() {
        return model.selectedIndex;
    }

    /**
     * Returns null only when no model is set; bounds checking of index is left to the model's
     * getRow.
     */
    public Feature2 getItem(int index) {
        SingleTableModel model = getModel();

        if (model != null) {
            return model.getRow(index);
        } else {
            return null;
        }
    }
}
