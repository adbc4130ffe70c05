package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes a window when it is closed, so that it lets go of what it holds.
 */
class WindowCloseHandler extends WindowAdapter {
	private final Window window;

	WindowCloseHandler(Window window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		// Disposing releases the window's native resources.
		window.dispose();
	}
}
