package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Lists the features of a {@link ModeChoiceDialog} when it opens, and cancels the choice when its window is closed.
 */
class ModeChoiceWindowListener extends WindowAdapter {

	private final ModeChoiceDialog dialog;
	private final EdfType mode;

	/** @param mode the licence level that the dialog opens with */
	ModeChoiceWindowListener(ModeChoiceDialog dialog, EdfType mode) {
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// The starting mode is only logged here.
		Log.logger.debug("Choosing the mode, now " + mode);
		dialog.printResults();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window by its frame counts as cancelling, not as a choice.
		dialog.cancelAndClose();
	}
}
