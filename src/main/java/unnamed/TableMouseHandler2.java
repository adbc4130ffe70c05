package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the editor of the shot whose row of a {@link SequenceEditor} is clicked twice.
 */
class TableMouseHandler2 extends MouseAdapter {
	final SequenceEditor owner;

	TableMouseHandler2(SequenceEditor owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() != 2) {
			return;
		}
		int row = owner.table.rowAtPoint(event.getPoint());
		// The view row is used as the index into shots, with its bounds checked against that list.
		if (row >= 0 && row < owner.shots.size()) {
			new ItemEditor(owner.getContext(), owner.shots.get(row)).setVisible(true);
		}
	}
}
