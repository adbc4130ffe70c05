/*
 * A selection group whose menu entries come from the application's menu factory rather than from
 * its own items.
 */
package unnamed;

import annotations.NonNull;

import java.util.Collection;
import java.util.List;

class DefaultSelectionGroup extends SelectionGroup implements Grouping {


	public DefaultSelectionGroup(List<Action2> items) {
		super(items);
	}

	@Override
	public Collection<MenuEntry> findItems(@NonNull ClickContext context) {
		// Returns null when either the application instance or its menu factory is absent.
		Application2 ct = Application2.getInstance();
		MenuFactory menuFactory = (ct != null) ? ct.getMenuFactory() : null;
		return (menuFactory != null) ? menuFactory.buildOtherItems(context) : null;
	}
}
