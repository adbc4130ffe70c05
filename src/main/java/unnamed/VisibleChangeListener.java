/*
 * On each change event, refreshes the settings dialog's tab icons only while the dialog is
 * visible; while it is hidden, the event is ignored.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VisibleChangeListener implements ChangeListener {
	final SettingsDialog target;

	VisibleChangeListener(SettingsDialog target) {
		this.target = target;
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		if (target.isVisible()) {
			target.updateTabIcons();
		}
	}
}
