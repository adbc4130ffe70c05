package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Selects the row of the table of a {@link CollectionEditorDialog} that is right-clicked and opens the menu of the
 * dialog there.
 */
class TableMouseAdapter extends MouseAdapter {
	final CollectionEditorDialog owner;
	private final JTable table;

	TableMouseAdapter(CollectionEditorDialog owner, JTable table) {
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// Both press and release are checked because the popup trigger comes on press on some
		// platforms and on release on others.
		showMenu(event);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		showMenu(event);
	}

	private void showMenu(MouseEvent event) {
		if (!event.isPopupTrigger()) {
			return;
		}
		int row = table.rowAtPoint(event.getPoint());
		// Outside any row, rowAtPoint gives -1; the menu still opens, with the selection
		// unchanged.
		if (row >= 0) {
			table.setRowSelectionInterval(row, row);
		}
		new ClickContext(owner, event, table).dispatch();
	}
}
