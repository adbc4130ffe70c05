package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a dialog when its window is closed: an editor asks first whether to keep its changes.
 */
class WindowHandler extends WindowAdapter {
	private final Runnable close;

	WindowHandler(CollectionEditorDialog dialog) {
		// The editor asks whether to keep its changes; the path picker is disposed at once.
		close = dialog::confirmClose;
	}

	WindowHandler(PathPickerDialog dialog) {
		close = dialog::dispose;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		close.run();
	}
}
