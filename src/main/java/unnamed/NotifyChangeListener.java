/*
 * Forwards every change event to the dialog's updateCount and ignores what the event contains.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NotifyChangeListener implements ChangeListener {
	final PatchDialog target;

	NotifyChangeListener(PatchDialog target) {
		this.target = target;
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		target.updateCount();
	}
}
