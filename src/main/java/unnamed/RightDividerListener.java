package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Highlights the right divider button of the view control panel while the mouse is over it.
 */
class RightDividerListener extends MouseAdapter {
	private final ViewControlPanel owner;

	RightDividerListener(ViewControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The content area is painted only while hovered; otherwise the button looks flat.
		owner.dividerRightButton.setContentAreaFilled(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.dividerRightButton.setContentAreaFilled(false);
	}
}
