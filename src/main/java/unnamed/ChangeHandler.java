/*
 * Forwards every change event to the owning UnitSelectorPanel's notifyPayloadHandlers, ignoring
 * the event's contents.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeHandler implements ChangeListener {
    final UnitSelectorPanel owner;

    ChangeHandler(UnitSelectorPanel unitSelectorPanel) {
        owner = unitSelectorPanel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.notifyPayloadHandlers();
    }
}
