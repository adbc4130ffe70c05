/*
 * Treats a list of selected nodes as one command. The constructor drops nodes already covered by a
 * selected ancestor, splits the rest into containers and leaves, counts every impacted item, fires
 * a selection-change event and settles a common viewport. Reads, access checks and edits are then
 * answered by fanning out over those leaves and containers, so the lists must be filled before any
 * query runs. The lists, counts and kind are computed only in the constructor.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * SelectionGroup - An aggregation of containers and/or leaves that together work as a single element.
 */
public class SelectionGroup implements Command2 {
	/**
	 * Holds the direct leaves plus any Element3 found inside container contents; being a set, a
	 * leaf reached twice appears once.
	 */
	private Set<Element3> selectedLeaves = new HashSet<>();
	protected final List<Action2> items;
	protected List<BaseState> containers = new ArrayList<>();
	protected List<Element3> leaves = new ArrayList<>();
	/**
	 * Counts the direct leaves plus one for every item each container visits; for 2 leaves and one
	 * container visiting 3 items, 5.
	 */
	private int selectedCount;
	/**
	 * Holds the viewport shared by every item, or null when the items differ or the list is empty.
	 */
	private Viewport kind = null;

	/**
	 * Filled once by the static block; getDisplayName reads index 1, and indices 2 and 0 frame the
	 * error message in getValue.
	 */
	private static final String[] STRINGS;

	// decodes the packed string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\n';
		setOrdinalMap(null);
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 3;
					break;
				case 4:
					key = 113;
					break;
				case 5:
					key = 3;
					break;
				default:
					key = 13;
					break;
				}
				chars[j] = (char) (chars[j] ^ (90 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		STRINGS = decoded;
	}

	/**
	 * @param items Outermost Sequence of all entities that should be considered a group
	 */
	public SelectionGroup(@NonNull List<Action2> items) {
		this.items = items;
		// An empty list skips all setup, leaving empty lists, a zero count, a null kind and no
		// event fired. Partitioning must run first because counting reads the lists it fills.
		if (!items.isEmpty()) {
			partitionItems();
			registerListeners();
			notifyChange();
			updateKind();
		}
	}

	public Set<Element3> getSelectedLeaves() {
		return selectedLeaves;
	}

	public Viewport getKind() {
		return kind;
	}

	public List<Action2> getItems() {
		return items;
	}

	public List<BaseState> getContainers() {
		return containers;
	}

	public List<Element3> getLeaves() {
		return leaves;
	}

	private void updateKind() {
		kind = null;
		if (items.size() == 0)
			return;
		// Compares viewports by reference, so items on viewports A, A, B leave kind null.
		kind = items.get(0).getViewport();
		for (Action2 n : items) {
			if (this.kind != n.getViewport()) {
				this.kind = null;
				break;
			}
		}
	}

	/**
	 * Combines the bounds of all leaves and containers that have valid bounds.
	 * 
	 * @return Combined bounds
	 */
	public BoundingBox2 combineFormulas() {
		// Bounds that fail the validity check are skipped; the rest are mapped from each element's
		// own viewport into the group's kind before being merged.
		BoundingBox2 result = new BoundingBox2();
		for (Element3 leaf : leaves) {
			BoundingBox2 bb = leaf.getBounds();
			if (!BoundingBox2.isValid(bb)) {
				continue;
			}
			result.include(bb.transform(ActionDispatcher.transformBetween(leaf.getViewport(), kind)));
		}
		for (BaseState container : containers) {
			BoundingBox2 bb = container.getBounds();
			if (!BoundingBox2.isValid(bb)) {
				continue;
			}
			result.include(bb.transform(ActionDispatcher.transformBetween(container.getViewport(), kind)));
		}
		return result;
	}

	private void notifyChange() {
		Application2 ct = Application2.getInstance();
		if (ct != null) {
			ct.fireEvent(Event.PROPAGATE_ITEM_SELECTION_CHANGE, null);
		}
	}

	private void registerListeners() {
		selectedCount = leaves.size();
		selectedLeaves.addAll(leaves);
		
		// count every item of the containers and collect the leaves among them
		for (BaseState container : containers) {
			container.getContents().forEachItem(item -> {
						selectedCount++;
						if (item instanceof Element3 e) {
							selectedLeaves.add(e);
						}
					}
			);
		}
	}

	public boolean contains(@NonNull Action2 n) {
		// The lambda cannot assign a local, so a mutable flag records the hit; once it is set,
		// later items are skipped, but the loops still run to the end.
		CancelFlag found = new CancelFlag(false);
		if (n instanceof Element3 l)
			if (leaves.contains(l)) {
				return true;
			}
		for (BaseState b : containers) {
			b.getContents().forEachItem(item -> {
				if (found.isSet())
					return;
				if (item == n)
					found.set(true);
			});
		}
		return found.isSet();
	}

	/**
	 * separate items into leaves and grouping containers (might not be at the same level),
	 * dropping items whose ancestor is also an item to avoid duplicate handling of the same entity
	 */
	private void partitionItems() {
		// self containment check
		List<Action2> filtered = items.stream().filter(n -> !containsNode(n.getParent()))
				.toList();
		// The ancestor test starts from each item's parent, so an item never excludes itself.
		// Items that are neither BaseState nor Element3 stay in items but fall out of both lists.
		containers = filtered.stream().filter(n -> n instanceof BaseState).map(BaseState.class::cast).collect(Collectors.toCollection(ArrayList::new));
		leaves = filtered.stream().filter(n -> n instanceof Element3).map(Element3.class::cast).collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * @param n node to check
	 * @return true if n or one of its ancestors is an item of this group
	 */
	private boolean containsNode(DataNode n) {
		// Walks up the parent chain recursively, testing n itself first; a null node ends the walk
		// with false.
		if (n == null) return false;
		if (items.contains(n))
			return true;
		if (n.getParent() != null)
			return containsNode(n.getParent());
		return false;
	}

	@Override
	@NonNull
	public Stream<Column2> getProperties() {
		return Stream.empty();
	}

	@Override
	public String getDisplayName() {
		return STRINGS[1];
	}

	@Override
	public Object getValue(Column2 column2) {
		// COUNTSELECTED reports every item as an Integer, including those dropped as covered by an
		// ancestor, while COUNTIMPACTED reports selectedCount as a String. A non-ChangeType2
		// column yields the display name only for TYPE_MS, otherwise null.
		ChangeType2 post = column2.adapt(ChangeType2.class);
		if (post == null) {
			if (column2.adapt(ColumnKind.class) == ColumnKind.TYPE_MS) {
				return getDisplayName();
			}
		} else {
			switch (post) {
			case COUNTSELECTED:
				return items.size();
			case COUNTIMPACTED:
				return String.valueOf(selectedCount);
			default:
				Log.logger.error(STRINGS[2] + this.getClass()
				                                  .getSimpleName() + STRINGS[0] + column2 + "");
			}
		}
		return null;
	}

	public AccessState getAccessMode() {
		return AccessState.READ_ONLY;
	}

	@Override
	public AccessState getAccess(Column2 column2, Object candidate) {
		if (column2.adapt(EditableProperty.class) != null) {
			return AccessState.ENABLED;
		}
		AccessState result = AccessState.ENABLED;
		// Every ChangeType2 column is disabled, since the switch has only a default branch.
		if (column2 instanceof ChangeType2 post) {
			switch (post) {
			default:
				return AccessState.DISABLED;
			}
		}
		// One disabled leaf or container disables the group. Containers are checked only while
		// every leaf allows the edit, and an empty group stays enabled.
		for (Element3 leaf : leaves) {
			if (leaf.getAccess(column2, candidate) == AccessState.DISABLED) {
				result = AccessState.DISABLED;
				break;
			}
		}
		if (result == AccessState.ENABLED) {
			for (BaseState b : containers)
				if (b.getAccess(column2, candidate) == AccessState.DISABLED) {
					result = AccessState.DISABLED;
					break;
				}
		}
		return result;
	}

	@Override
	public final boolean setValue(Column2 column, Object candidate, boolean commit) {
		boolean success = true;
		// An editable property with a validator is decided by the validator alone; a thrown
		// exception is logged and reported as failure. Without a validator, the value is pushed to
		// the members like any other column.
		if (column.adapt(EditableProperty.class) != null) {
			try {
				Validator vv = column.adapt(Validator.class);
				if (vv != null) {
					return vv.validate(this, candidate, commit);
				}
			} catch (Exception e) {
				Log.logger.error(Log.stackTraceOf(e));
				return false;
			}
		}
		// Every member receives the value even after one fails, so partial writes are possible;
		// the result is false if any member refused.
		for (Element3 leaf : leaves) {
			if (!leaf.setValue(column, candidate, commit)) {
				success = false;
			}
		}
		for (BaseState b : containers) {
			if (!b.setValue(column, candidate, commit)) {
				success = false;
			}
		}
		return success;
	}

	/**
	 * An empty item list counts as all visible.
	 */
	public boolean isAllVisible() {
		for (Action2 n : items) {
			if (n.isHidden())
				return false;
		}
		return true;
	}

	public boolean isEditable() {
		// allMatch is true on an empty stream, so a group without containers or leaves is
		// editable; each leaf must carry the tested flag.
		if (containers.stream().allMatch(BaseState::isEditable)
				&& leaves.stream().allMatch(l -> l.hasFlag((byte) 4)))
			return true;
		else
			return false;
	}

	/**
	 * Lazily built cache mapping ChangeType2 ordinals to small codes; it is volatile, so a
	 * published table is seen with its contents by other threads.
	 */
	private static volatile int[] changeTypeOrdinals;

	static int[] changeTypeOrdinals() {
		try {
			int[] table = SelectionGroup.changeTypeOrdinals;
			if (table != null) {
				return table;
			}
		} catch (NoSuchFieldError e) {
			throw SelectionGroup.asError(e);
		}
		// Constants not listed map to 0. Each assignment sits in its own try, so a constant
		// missing at run time leaves its slot 0 instead of aborting the build. Concurrent first
		// calls may each build a table, and their contents are identical.
		int[] table = new int[ChangeType2.values().length];
		try {
			table[ChangeType2.COUNTIMPACTED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			table[ChangeType2.COUNTSELECTED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			table[ChangeType2.DELETE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		return changeTypeOrdinals = table;
	}

	/**
	 * Static and shared across all groups; the static initializer sets it to null.
	 */
	private static int[] ordinalMap;

	public static void setOrdinalMap(int[] value) {
		ordinalMap = value;
	}

	public static int[] getOrdinalMap() {
		return ordinalMap;
	}

	/**
	 * Returns the error unchanged so the caller can throw it directly.
	 */
	private static NoSuchFieldError asError(NoSuchFieldError error) {
		return error;
	}
}
