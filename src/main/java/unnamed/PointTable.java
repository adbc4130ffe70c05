package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table of the points of a {@link TrackTableFrame} whose tool tip shows the full text of the cell under the mouse.
 */
class PointTable extends JTable {
	final TrackTableFrame owner;

	PointTable(TrackTableFrame owner, TableModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		Point point = event.getPoint();
		int row = rowAtPoint(point);
		int column = columnAtPoint(point);
		if (row < 0 || column < 0) {
			return null;
		}
		Object value = getValueAt(row, column);
		return value != null ? value.toString() : null;
	}
}
