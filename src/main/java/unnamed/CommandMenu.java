package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands that the context menu of a node of the settings tree lists (and of the key plans under it): take
 * the settings of the parent node again, or hand the node's settings to the parent.
 */
public class CommandMenu {

	/** @return the entries for {@code node}; those that can't run now only where {@code showDisabled} */
	public List<MenuEntry> entriesFor(boolean showDisabled, NodeCommands node) {
		List<MenuEntry> entries = new ArrayList<>();
		// A removable node is taken to have a parent; only then can the two commands run.
		boolean hasParent = node.isRemovable();
		// With showDisabled, both entries are listed but disabled where there is no parent;
		// without it, no entries at all.
		if (hasParent || showDisabled) {
			entries.add(MenuEntryFactory.createTextItem(Messages.get("node.applyFromParent"), null, false, hasParent,
					node::applyFromParent));
			entries.add(MenuEntryFactory.createTextItem(Messages.get("node.applyToParent"), null, false, hasParent,
					node::applyToParent));
		}
		return entries;
	}
}
