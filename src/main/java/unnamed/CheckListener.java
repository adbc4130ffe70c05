package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * Toggles the check state of a {@link DocumentPanel} when its check action is clicked.
 */
class CheckListener implements SelectableDockActionListener {
	final DocumentPanel panel;

	CheckListener(DocumentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// Nothing is toggled while the panel is updating, so a change of the action's state that
		// the panel makes itself is not toggled back.
		if (!panel.updating)
			panel.toggleChecked();
	}
}
