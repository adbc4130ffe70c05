package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides a column of an {@link ExportFrame}'s table when its check box is toggled: the column is sized again,
 * to no width while unchecked.
 */
class ColumnToggleListener implements ActionListener {

	private final ExportFrame frame;
	private final int column;

	ColumnToggleListener(ExportFrame frame, int column) {
		this.frame = frame;
		this.column = column;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Log.logger.debug("Column " + column + " toggled");
		// The same widths are passed on every toggle; the frame itself gives an unchecked column
		// no width.
		frame.setColumnWidths(column, 70, 100);
	}
}
