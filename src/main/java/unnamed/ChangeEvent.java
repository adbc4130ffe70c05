package unnamed;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * A change of a model: what kind of change it is, the group and item that changed, the items before and after it,
 * and whether only a repaint is needed.
 */
public class ChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final ChangeType changeType;
	private final Document3 group;
	private final Object item;
	private final List<?> oldItems;
	private final List<?> newItems;
	private final boolean repaintOnly;

	public ChangeEvent(Object source) {
		// Only the source is set: type, group and item are null, and the lists are empty.
		this(source, null, null, null, null, null, false);
	}

	public ChangeEvent(Object source, ChangeType changeType, Document3 group, Object item, List<?> oldItems,
			List<?> newItems, boolean repaintOnly) {
		// EventObject throws IllegalArgumentException on a null source.
		super(source);
		this.changeType = changeType;
		this.group = group;
		this.item = item;
		// Null lists become empty so the getters never return null; given lists are kept, not
		// copied.
		this.oldItems = oldItems != null ? oldItems : Collections.emptyList();
		this.newItems = newItems != null ? newItems : Collections.emptyList();
		this.repaintOnly = repaintOnly;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public Document3 getGroup() {
		return group;
	}

	public Object getItem() {
		return item;
	}

	public List<?> getOldItems() {
		return oldItems;
	}

	public List<?> getNewItems() {
		return newItems;
	}

	public boolean isRepaintOnly() {
		return repaintOnly;
	}
}
