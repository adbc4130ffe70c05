package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of a dialog or frame runs that window's own way of closing.
 */
class WindowCloseListener extends WindowAdapter {

	/**
	 * Each constructor picks the close action of its own window.
	 */
	private final Runnable close;

	/** The settings dialog asks whether to keep its changes before it closes. */
	WindowCloseListener(SettingsDialog dialog) {
		this.close = dialog::confirmAndClose;
	}

	WindowCloseListener(LicenseDialog dialog) {
		this.close = dialog::closeDialog;
	}

	WindowCloseListener(ExportFrame frame) {
		this.close = frame::close;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The chosen action decides whether and how the window goes.
		close.run();
	}
}
