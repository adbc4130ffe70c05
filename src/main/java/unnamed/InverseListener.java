package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * Toggles the hidden state of a {@link DocumentPanel} when its inverse action is clicked.
 */
class InverseListener implements SelectableDockActionListener {
	final DocumentPanel panel;

	InverseListener(DocumentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// No toggle while the panel is updating, so a change made during an update does not flip
		// the hidden state.
		if (!panel.updating)
			panel.toggleHidden();
	}
}
