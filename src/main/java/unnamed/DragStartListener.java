package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Keeps the point where the user grabbed the undecorated {@link ProgressWindow}, so that {@link DragListener} can
 * move it.
 */
class DragStartListener extends MouseAdapter {

	private final ProgressWindow window;

	DragStartListener(ProgressWindow window) {
		this.window = window;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The point is in the coordinates of the pressed component, and is shared through
		// ProgressWindow with DragListener.
		ProgressWindow.dragOrigin = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		ProgressWindow.dragOrigin = null;
		// Clearing the origin ends the drag. The window is then raised.
		window.toFront();
	}
}
