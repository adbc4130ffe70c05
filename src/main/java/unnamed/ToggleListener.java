package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * Follows a toggle: the toggle action of a {@link DocumentPanel} shows or hides its markers, and the flag of an
 * {@link EntryTablePanel} hides its row of date buttons while it is set.
 */
class ToggleListener implements ActionListener, SelectableDockActionListener {
	private final DocumentPanel document;
	private final EntryTablePanel entries;
	private final JPanel buttons;
	private final AtomicInteger row;

	/**
	 * For a document panel only: the entries fields stay null, so actionPerformed must not reach
	 * this listener.
	 */
	ToggleListener(DocumentPanel document) {
		this.document = document;
		this.entries = null;
		this.buttons = null;
		this.row = null;
	}

	/** @param row the grid row of the options panel that the buttons take */
	ToggleListener(EntryTablePanel entries, JPanel buttons, AtomicInteger row) {
		// For an entries panel only: document stays null, so selectedChanged must not reach this
		// listener.
		this.document = null;
		this.entries = entries;
		this.buttons = buttons;
		this.row = row;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		for (Dockable dockable : dockables) {
			// Each dockable sets the toggle in turn, so with several the last one's state wins.
			document.setToggled(action.isSelected(dockable));
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (((AbstractButton) event.getSource()).isSelected()) {
			entries.optionsPanel.remove(buttons);
		} else {
			// The row is read at each re-add, so a change to it is followed.
			entries.optionsPanel.add(buttons, "cell 0 " + row.get() + " 2 1");
		}
		// Needed after adding or removing, so the layout and the screen show the change.
		entries.optionsPanel.revalidate();
		entries.optionsPanel.repaint();
	}
}
