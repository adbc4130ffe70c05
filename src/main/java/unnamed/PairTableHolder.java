/*
 * Pairs a PairTableModel of Element3/Feature2 rows with the JXTable that shows it. Row calls pass
 * through to the model, and Measure2 cells are edited with ValueCellEditor. The constructor sets
 * the model, and several methods still skip work or return null if it is null.
 */
package unnamed;

import java.util.List;

import javafx.util.Pair;

import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

public class PairTableHolder {
    private PairTableModel model;
    private final JXTable table;

    public PairTableModel getModel() {
        return model;
    }

    public JXTable getTable() {
        return table;
    }

    public PairTableHolder() {
        model = new PairTableModel();
        table = new JXTable(model);
        // Only cells whose column class is Measure2 get ValueCellEditor; other classes keep the
        // table's defaults.
        table.setDefaultEditor(Measure2.class, new ValueCellEditor());
    }

    public PairTableModel getCurrentModel() {
        return getModel();
    }

    public List<Pair<Element3, Feature2>> getItems() {
        return getModel().getRows();
    }

    /**
     * Hides a column by zeroing its widths while leaving it in the column model, so model indexes
     * stay the same; index must be a valid view column.
     */
    public void hideColumn(int index) {
        if (getModel() == null) return;
        TableColumnModel model = getTable().getColumnModel();
        model.getColumn(index).setPreferredWidth(0);
        // TableColumn keeps the maximum at least the minimum, so the minimum is zeroed before the
        // maximum is set.
        model.getColumn(index).setMinWidth(0);
        model.getColumn(index).setMaxWidth(0);
    }

    public void clear() {
        PairTableModel model = getModel();

        if (model != null) {
            model.clear();
        }
    }

    public void addItem(Pair<Element3, Feature2> mapping) {
        PairTableModel model = getModel();

        if (model != null) {
            model.addRow(mapping);
        }
    }

    /**
     * Writes the model's selectedIndex field directly, with no range check and no change to the
     * JXTable's own selection.
     */
    public void setSelectedIndex(int row) {
        model.selectedIndex = row;
    }

    /**
     * Returns null only when no model is set; handling of the index is left to the model's getRow.
     */
    public Pair<Element3, Feature2> getItem(int index) {
        PairTableModel model = getModel();

        if (model != null) {
            return model.getRow(index);
        } else {
            return null;
        }
    }

    public Pair<Element3, Feature2> getFirstItem() {
        return getModel().getFirstRow();
    }
}
