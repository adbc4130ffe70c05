/*
 * An ActionEvent that also carries the ActionRunner owning it, fixed at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
class OwnedActionEvent extends ActionEvent {

	OwnedActionEvent(final ActionRunner owner2, final Object source, final int id, final String command) {
		super(source, id, command);
		owner = owner2;
	}

	final ActionRunner owner;
}
