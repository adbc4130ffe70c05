/*
 * Relays every list selection event, including those still adjusting, to the dialog's
 * onSelectionChanged without inspecting it.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
	final BusyDialog target;

	SelectionChangeListener(BusyDialog target) {
		this.target = target;
	}

	@Override
	public void valueChanged(ListSelectionEvent listSelectionEvent) {
		target.onSelectionChanged();
	}
}
