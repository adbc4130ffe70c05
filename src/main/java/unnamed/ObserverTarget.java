/*
 * Marks the settings dialog dirty whenever the observed object notifies, whatever argument it
 * passes.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ObserverTarget implements Observer {
	final SettingsDialog target;

	ObserverTarget(SettingsDialog target) {
		this.target = target;
	}

	@Override
	public void update(Observable observable, Object arg) {
		target.markDirty();
	}
}
