package unnamed;

import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The table of a {@link TaskTablePanel}: a row a task, whose first cell holds the task itself.
 */
public class TaskTable extends JTable {
	private final DefaultTableModel tableModel = new DefaultTableModel();

	public void setColumnNames(String[] names) {
		tableModel.setColumnIdentifiers(names);
	}

	public DefaultTableModel getTableModel() {
		return tableModel;
	}

	/** Hides the columns at the given model indices: they keep their place in the view, with no width. */
	public void setColumnIndices(int[] hidden) {
		// Indices are visited in ascending order; a hidden column keeps its place, so later
		// indices still map to their views.
		for (int index : Arrays.stream(hidden).sorted().toArray()) {
			int view = convertColumnIndexToView(index);
			// convertColumnIndexToView gives -1 for a model index with no view column; such
			// indices are skipped.
			if (view >= 0) {
				TableColumn column = getColumnModel().getColumn(view);
				// Min width goes to zero first: setMaxWidth keeps the max at least the min, so the
				// other order would keep the old min.
				column.setMinWidth(0);
				column.setMaxWidth(0);
				column.setPreferredWidth(0);
			}
		}
	}
}
