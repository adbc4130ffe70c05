package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels a running point export when the action button of its progress panel is pressed.
 */
class ExportProgressListener implements ActionListener {
	final ExportTask task;

	ExportProgressListener(ExportTask task, String label) {
		this.task = task;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only sets the flag on the task; the listener neither waits for nor stops anything
		// itself.
		task.setCancelled(true);
	}
}
