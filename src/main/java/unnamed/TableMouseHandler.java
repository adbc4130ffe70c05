/*
 * On a press with a selected cell in column 3 or 4, finds the constraint whose id is in that row's
 * column 0, lets the start or end picker set its time, and rebuilds the rows.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets the start and end columns of an {@link EntryFrame} be changed through its date pickers.
 */
class TableMouseHandler extends MouseAdapter {
	final EntryFrame owner;

	TableMouseHandler(EntryFrame owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		int row = owner.table.getSelectedRow();
		int column = owner.table.getSelectedColumn();
		if (row < 0 || (column != 3 && column != 4)) {
			return;
		}
		Object id = owner.tableModel.getValueAt(row, 0);
		Constraint entry = null;
		// The loop has no break, so with repeated ids the last match wins.
		for (Object item : owner.task.getConstraints()) {
			if (((Constraint) item).getId().equals(id)) {
				entry = (Constraint) item;
			}
		}
		if (entry == null) {
			return;
		}
		DateTimeDialog picker = column == 3 ? owner.startPicker : owner.endPicker;
		picker.setVisible(true);
		if (!picker.isConfirmed()) {
			return;
		}
		long millis = picker.getSelectedDate().getTime();
		if (column == 3) {
			entry.setStartMillis(millis);
		} else {
			entry.setEndMillis(millis);
		}
		// Empties the rows before fillRows refills them from the task.
		owner.tableModel.setRowCount(0);
		owner.fillRows();
	}
}
