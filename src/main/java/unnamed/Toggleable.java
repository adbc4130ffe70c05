package unnamed;

import java.util.EventListener;

/**
 * A tree table that a search panel filters: it hears when the search applies a filter rule and when it clears it.
 */
public interface Toggleable extends EventListener {

	/** Shows only the rows that the rule of the event matches. */
	default void filterApplied(FilterEvent event) {
		// If several attribute values are rules, the last in the map's order wins; with none the
		// rule stays null.
		FilterRule rule = null;
		if (event.getAttributes() != null)
			for (Object value : event.getAttributes().map.values())
				if (value instanceof FilterRule)
					rule = (FilterRule) value;
		// Tables other than DragTreeTable ignore the event.
		if (this instanceof DragTreeTable) {
			DragTreeTable table = (DragTreeTable) this;
			table.getTreeModel().applyFilter(rule, table, true, false, null);
		}
	}

	/** Shows all rows again. */
	default void filterCleared(FilterEvent event) {
		if (this instanceof DragTreeTable) {
			DragTreeTable table = (DragTreeTable) this;
			table.getTreeModel().applyFilter(null, table, false, false, null);
		}
	}
}
