package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Highlights the left divider button of the view control panel while the mouse is over it.
 */
class LeftDividerListener extends MouseAdapter {
	private final ViewControlPanel owner;

	LeftDividerListener(ViewControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The button is filled only while hovered.
		owner.dividerLeftButton.setContentAreaFilled(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving clears the fill, so the button looks flat again.
		owner.dividerLeftButton.setContentAreaFilled(false);
	}
}
