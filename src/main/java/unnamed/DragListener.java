package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Moves the undecorated {@link ProgressWindow} with the pointer while the user drags it.
 */
class DragListener extends MouseMotionAdapter {

	private final ProgressWindow window;

	DragListener(ProgressWindow window) {
		this.window = window;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Null unless a press was seen by DragStartListener, which sets it; a drag without one
		// moves nothing.
		Point origin = ProgressWindow.dragOrigin;
		if (origin != null) {
			Point location = e.getLocationOnScreen();
			// Subtracting the grab point keeps the same spot of the window under the pointer.
			window.setLocation(location.x - origin.x, location.y - origin.y);
		}
	}
}
