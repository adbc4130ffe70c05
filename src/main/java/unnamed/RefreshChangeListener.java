/*
 * Calls pushToModel on the dialog for every change event and ignores the event's details.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshChangeListener implements ChangeListener {
	final OptionsDialog3 target;

	RefreshChangeListener(OptionsDialog3 target) {
		this.target = target;
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		target.pushToModel();
	}
}
