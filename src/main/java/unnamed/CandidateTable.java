package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * A read-only table of candidates in two text columns; the index of the selected row goes to the editor that shows it.
 */
class CandidateTable extends JTable
{
    final ColorEditor resultSource;

    CandidateTable(ColorEditor resultSource, Object[][] data, Object[] columnNames)
    {
        this.resultSource = resultSource;
        setModel(new TypedColumnTableModel(this, data, columnNames));
        // Single selection, so the listener gets one row index at a time to pass to the editor.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getSelectionModel().addListSelectionListener(new TableRowSelectListener(this, resultSource, null, this));
    }
}
