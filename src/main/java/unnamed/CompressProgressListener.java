package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels a running compression when the action button of its progress panel is pressed.
 */
class CompressProgressListener implements ActionListener {

	final CompressTask task;

	CompressProgressListener(CompressTask task, String label) {
		this.task = task;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on every press, so repeated presses call cancel again.
		task.cancel(false);
	}
}
