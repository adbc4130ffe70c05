/*
 * Supplies a table model over caller-given rows and headers whose column types come from a fixed
 * per-column array, keeping a reference to its owning panel.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ColumnClassTableModel extends DefaultTableModel {

    /**
     * Byte marks column 0 as numeric for JTable's renderer and editor choice.
     */
    Class[] columnClasses = {
            Byte.class,
            Object.class,
            Object.class,
            Object.class,
            Object.class
    };

    final SettingsPanel2 owner;

    ColumnClassTableModel(final SettingsPanel2 settingsPanel2, Object[][] data, Object[] strings) {
        super(data, strings);
        this.owner = settingsPanel2;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        Class god = columnClasses[columnIndex];
        return god;
    }

}
