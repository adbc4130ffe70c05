package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The context menu of the picked elements.
 */
@SuppressWarnings("serial")
public class ContextMenu extends StyledPopupMenu {

	private final List<Element3> targets;

	private boolean compact;

	/** A menu for the elements it is built from; its entries are added to it (show needs a source to open). */
	public ContextMenu(List<Element3> targets) {
		// Copied, so later changes to the caller's list don't change what matches compares
		// against.
		this.targets = new ArrayList<>(targets);
		setSource(new ItemGroup());
	}

	public ContextMenu setCompact(boolean compact) {
		this.compact = compact;
		// Returns this, so the call can be chained after the constructor.
		return this;
	}

	public void addEntry(MenuEntry entry) {
		add(entry.createComponent(this));
	}

	public void addSeparator(MenuSeparator separator) {
		add(separator);
	}

	public boolean isEmpty() {
		return getComponentCount() == 0;
	}

	/** Whether the menu was built for these elements. */
	public boolean matches(List<Element3> list) {
		// List.equals compares in order, so the same elements in another order don't match; null
		// never matches.
		return list != null && targets.equals(list);
	}
}
