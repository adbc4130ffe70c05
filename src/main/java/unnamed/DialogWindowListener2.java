package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of a {@link ServerKeyDialog} cancels it.
 */
class DialogWindowListener2 extends WindowAdapter {

	private final ServerKeyDialog dialog;

	DialogWindowListener2(ServerKeyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window is treated as a cancel, never as confirming the key.
		dialog.cancel();
	}
}
