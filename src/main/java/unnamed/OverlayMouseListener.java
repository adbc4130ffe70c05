package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes the clicks on the overlay of a point-of-view panel on to the panel, so that the panel
 * becomes the active one as with a click on its canvas.
 */
class OverlayMouseListener extends MouseAdapter {
	final PovPanel target;

	OverlayMouseListener(PovPanel panel, PovPanel target, Application2 application) {
		this.target = target;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Only releases are passed on; presses, clicks and moves are not.
		target.mouseReleased(e);
	}
}
