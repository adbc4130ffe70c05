package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Selects the row under the mouse and shows a popup menu where the popup trigger is pressed on a table.
 */
class TableMouseListener2 extends MouseAdapter {
	final JTable table;
	final JPopupMenu popup;

	TableMouseListener2(final JTable table, final JPopupMenu popup) {
		this.table = table;
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int row = table.rowAtPoint(e.getPoint());
		// A right click on a row already selected keeps a multiple selection; otherwise only that
		// row is selected.
		if (row >= 0 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
		// The popup opens even outside the rows.
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
