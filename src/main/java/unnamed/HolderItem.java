package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Holds a value and the items under it, as a node of a tree that a menu can be made of. */
public class HolderItem implements NodeLike {
	private final Object value;
	private final List<HolderItem> items = new ArrayList<>();

	public HolderItem(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public List<HolderItem> getItems() {
		return items;
	}

	/** Removes the items that hold the given value, at any depth. */
	public <T> void remove(T obj) {
		// Compares by identity, not equals, so only items holding this very object are removed.
		// Removed items are not searched further.
		items.removeIf(item -> item.value == obj);
		for (HolderItem item : items) {
			item.remove(obj);
		}
	}
}
