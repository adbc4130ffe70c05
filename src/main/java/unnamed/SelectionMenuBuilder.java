/*
 * Builds the context-menu entries for a selection of elements. It begins with the entries that
 * ViewCommand collects. If every item can be edited, it adds a remove group. If the current point
 * is writable, unlocked, loaded and has right 4, it adds one or two paste submenus. The paste
 * actions either call pasteInto for each container and leaf, or pass the leaves and containers to
 * one AppContext2 call through tryPaste. The default paste of the second submenu runs later on the
 * Swing event thread.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

class SelectionMenuBuilder extends FeatureLayer implements FolderItem {
	
	public SelectionMenuBuilder(List<Element2> elements) {
        super(elements);
    }
	
	/**
	 * Order matters: the shared entries come first, then the edit group and its closing separator,
	 * then the paste submenus.
	 */
	@Override
	public Collection<MenuEntry> getActions(final ActionContext context) {
		final List<MenuEntry> actions = new ArrayList<MenuEntry>();
		ViewCommand.collectEntries(actions, new ArrayList<Action2>(super.items), new ClickContext(null, new Grouping() {}), null);
		if (this.canEditSelection()) {
			actions.add(new SizedActionEntry(new Messages(SelectionMenuBuilder.stringTable[7]), false, SelectionMenuBuilder.stringTable[2], this::removeSelected));
			// The second edit entry appears only when every selected item is a BinaryContent. It
			// runs an AppContext2 call once for each container.
			if (super.items.stream().allMatch(BinaryContent.class::isInstance)) {
				actions.add(new SizedActionEntry(new Messages(SelectionMenuBuilder.stringTable[6]), false, SelectionMenuBuilder.stringTable[4], () -> super.containers.forEach(container -> AppContext2.getInstance().a(container, false, false))));
			}
			actions.add(new SeparatorMenuItem());
		}
		final BinaryContent currentPoint = AppContext.getCurrentPoint();
		if (currentPoint != null && !currentPoint.isReadOnly() && !currentPoint.isLockEnabled()) {
			if (!currentPoint.needsLoad() && currentPoint.hasRight(4)) {
				final SubMenuEntry subMenu = new SubMenuEntry(new Messages(SelectionMenuBuilder.stringTable[1]), SelectionMenuBuilder.stringTable[10]);
				subMenu.addItems(this.buildSelectionActions(true));
				actions.add(subMenu);
				// The second submenu also needs a top-level, editable selection. Its entries come
				// from buildSelectionActions(false).
				if (this.isTopLevelSelection() && this.canEditSelection()) {
					final SubMenuEntry subMenu2 = new SubMenuEntry(new Messages(SelectionMenuBuilder.stringTable[3]), SelectionMenuBuilder.stringTable[8]);
					subMenu2.addItems(this.buildSelectionActions(false));
					actions.add(subMenu2);
				}
			}
		}
		return actions;
	}
	
	/**
	 * Returns false in two cases. The first is when a leaf's parent container has a parent of its
	 * own. The second is when a selected container is the current point or one of its ancestors.
	 * For example, if the current point P has parent C and C is selected, the upward walk reaches
	 * C and returns false.
	 */
	private boolean isTopLevelSelection() {
		for (final Context5 leaf : super.leaves) {
			if (((BinaryContent) leaf.getParentContainer()).getParentContainer() != null) {
				return false;
			}
		}
		// no selected container may be the current point or one of its ancestors
		for (final BinaryContent container : super.containers) {
			// The current point is fetched again for each container because the walk below
			// overwrites the variable.
			BinaryContent currentPoint = AppContext.getCurrentPoint();
			while (currentPoint != null) {
				if (currentPoint == container) {
					return false;
				}
				currentPoint = currentPoint.getParentContainer();
			}
		}
		return true;
	}
	
	/**
	 * When b is true the entries paste at once. When it is false they take the tryPaste route. The
	 * first entry is always present.
	 */
	private List<MenuEntry> buildSelectionActions(final boolean b) {
		final List<MenuEntry> list = new ArrayList<MenuEntry>();
		final Runnable runnable = b ? this::paste : () -> SwingUtilities.invokeLater(this::pasteDefault);
		final SizedActionEntry e = new SizedActionEntry(new Messages(SelectionMenuBuilder.stringTable[0]), true, SelectionMenuBuilder.stringTable[8], runnable);
		final BinaryContent currentPoint = AppContext.getCurrentPoint();
		list.add(e);
		for (final Element2 element2 : super.items) {
			// Stops early when the current point is itself selected, so pasting the selection into
			// itself is never offered.
			if (element2 instanceof BinaryContent point && point == currentPoint) {
				return list;
			}
		}
		// currentPoint is captured now, while the menu is built, not read again when the entry
		// runs.
		final Runnable runnable2 = b ? () -> this.pasteInto(currentPoint) : () -> this.tryPaste(currentPoint);
		list.add(new SizedActionEntry(new Messages(SelectionMenuBuilder.stringTable[9], currentPoint.getName()), false, SelectionMenuBuilder.stringTable[8], runnable2));
		return list;
	}
	
	private void paste() {
		this.pasteInto(AppContext.getCurrentPoint());
	}
	
	/**
	 * Does nothing when there are no items or no target. Containers are passed first, each with
	 * its name plus table suffix 5, and leaves after them with their own names.
	 */
	private void pasteInto(final BinaryContent point) {
		if (super.items == null || super.items.size() == 0 || point == null) {
			return;
		}
		final AppContext2 appContext = AppContext2.getInstance();
		for (final BinaryContent container : super.containers) {
			appContext.a(container, point, true, container.getName() + SelectionMenuBuilder.stringTable[5], false, null);
		}
		for (final Context5 leaf : super.leaves) {
			appContext.a(leaf, point, leaf.getName());
		}
	}
	
	/**
	 * Reads the current point again when it runs, because it is queued with invokeLater.
	 */
	private void pasteDefault() {
		final BinaryContent point = AppContext.getCurrentPoint();
		if (point == null) {
			return;
		}
		this.tryPaste(point);
	}
	
	private boolean tryPaste(@NonNull final BinaryContent binaryContent) {
		if (binaryContent == null) {
			return false;
		}
		// Leaves and containers go to AppContext2 in one call, and its boolean is returned.
		return AppContext2.getInstance().a(super.leaves, super.containers, binaryContent, true);
	}
	
	/**
	 * Sorts items by type, with Context5 tested first. All leaves go to one call. Read-only
	 * containers are skipped.
	 */
	private void removeSelected() {
		final List<Context5> selectedLeaves = new ArrayList<Context5>();
		final List<BinaryContent> selectedContainers = new ArrayList<BinaryContent>();
		for (final Element2 element2 : super.items) {
			if (element2 instanceof Context5 leaf) {
				selectedLeaves.add(leaf);
				continue;
			}
			if (element2 instanceof BinaryContent container) {
				selectedContainers.add(container);
			}
		}
		AppContext2.getInstance().c(selectedLeaves);
		for (final BinaryContent point : selectedContainers) {
			if (!point.isReadOnly()) {
				AppContext2.getInstance().a(point, false, true);
			}
		}
	}
	
	/**
	 * Gives false when CollectionUtil.a holds for the items, when a leaf fails d((byte)4), or when
	 * a container is read-only. Items of other types do not block editing.
	 */
	private boolean canEditSelection() {
		if (CollectionUtil.a(super.items)) {
			return false;
		}
		for (final Element2 element2 : super.items) {
			if (element2 instanceof Context5 leaf && !leaf.d((byte)4)) {
				return false;
			}
			if (element2 instanceof BinaryContent container && container.isReadOnly()) {
				return false;
			}
		}
		return true;
	}

    /**
     * Set once in the static initializer with 11 entries, which the menu code reads by index 0 to
     * 10.
     */
    private static final String[] stringTable;

    // XOR-decodes one chunk of the string table
    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        final int length = chars.length;
        int index = 0;
        do {
            final int mask;
            // The mask repeats every 7 characters. For example, index 8 gives 8 % 7 = 1, so mask
            // 58, and that character is XORed with key ^ 58.
            switch (index % 7) {
                case 0: {
                    mask = 115;
                    break;
                }
                case 1: {
                    mask = 58;
                    break;
                }
                case 2: {
                    mask = 38;
                    break;
                }
                case 3: {
                    mask = 46;
                    break;
                }
                case 4: {
                    mask = 11;
                    break;
                }
                case 5: {
                    mask = 125;
                    break;
                }
                default: {
                    mask = 105;
                    break;
                }
            }
            chars[index] ^= (char)(key ^ mask);
            ++index;
        } while (index < length);
        return new String(chars).intern();
    }
    
	static {
		// Each loop decodes a chunk of c characters, then reads the next chunk's length from the
		// character after it, until the segment ends. The first segment uses key 106 and the
		// second uses 62, and n carries on across both.
		final String[] table = new String[11];
		int n = 0;
		String s = "";
		int length = s.length();
		char c = '\u0016';
		int beginIndex = -1;
		while (true) {
			++beginIndex;
			table[n++] = decode(s.substring(beginIndex, beginIndex + c), 106);
			beginIndex += c;
			if (beginIndex >= length) {
				break;
			}
			c = s.charAt(beginIndex);
		}
		s = "";
		length = s.length();
		c = '\u0019';
		beginIndex = -1;
		while (true) {
			++beginIndex;
			table[n++] = decode(s.substring(beginIndex, beginIndex + c), 62);
			beginIndex += c;
			if (beginIndex >= length) {
				break;
			}
			c = s.charAt(beginIndex);
		}
		stringTable = table;
	}
	
}
