package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a field of a {@link ServerKeyDialog} when it gets the focus, so that typing replaces it;
 * lists the open views again when a {@link RecordingDialog} gets the focus.
 */
class FocusHandler extends FocusAdapter implements WindowFocusListener {

	private final RecordingDialog recordingDialog;

	FocusHandler(ServerKeyDialog dialog) {
		// The dialog is not kept: for a key dialog only the text selection applies, and window
		// focus changes do nothing.
		this.recordingDialog = null;
	}

	FocusHandler(RecordingDialog dialog) {
		this.recordingDialog = dialog;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Components that hold no text are left alone.
		if (e.getComponent() instanceof JTextComponent) {
			((JTextComponent) e.getComponent()).selectAll();
		}
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		if (recordingDialog != null) {
			// Passes null as the event, so componentShown must not read its argument.
			new ComboRefreshListener(recordingDialog).componentShown(null);
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		// the list is refreshed when the focus comes back
	}
}
