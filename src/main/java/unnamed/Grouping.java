package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

/**
 * Something the user interacts with as one: a node, a selection, a table. It gives the menu entries of a click on
 * it, and opens or shows its menu.
 */
public interface Grouping {

	/** The menu entries for the click of {@code context}; none where this gives no menu. */
	default Collection<MenuEntry> findItems(ClickContext context) {
		// A new list is returned on each call, so callers may change it.
		return new ArrayList<>();
	}

	/** Runs the first enabled entry that has an action, as a double click does. */
	default void open(ClickContext context) {
		for (MenuEntry entry : findItems(context)) {
			// Entries holding CollectionUtil.NO_OP are skipped. They are compared by identity, so
			// only that one object counts. Nothing runs when no entry qualifies.
			if (entry.isEnabled() && entry.getAction() != CollectionUtil.NO_OP) {
				entry.getAction().run();
				return;
			}
		}
	}

	/** Shows the menu of this where {@code event} happened. */
	default void showPopup(MouseEvent event) {
		new ClickContext(event.getComponent(), this, event.getPoint()).dispatch();
	}

	default void onRightClick(MouseEvent event) {
		showPopup(event);
	}

	/** A group whose entries run {@code actions}. */
	static Grouping of(List<Action> actions) {
		return new Grouping() {
			@Override
			public Collection<MenuEntry> findItems(ClickContext context) {
				List<MenuEntry> entries = new ArrayList<>();
				for (Action action : actions) {
					// Without a component the action itself is the event's source. A missing
					// command becomes the text "null".
					Runnable run = () -> action.actionPerformed(new ActionEvent(context.component() != null ? context.component() : action,
							ActionEvent.ACTION_PERFORMED, String.valueOf(action.getValue(Action.ACTION_COMMAND_KEY))));
					// The enabled state is taken when the menu is built, not when the entry runs.
					entries.add(new SizedActionEntry(String.valueOf(action.getValue(Action.NAME)), run).setEnabled(action.isEnabled()));
				}
				return entries;
			}
		};
	}
}
