/*
 * Builds the context menu entries for one PlanItem held by a PlanManager and exposes that item's
 * values and properties by name. findItems is the entry point: it puts a clash toggle entry and a
 * view entry first, then the entries that the item's node supplies through collectItems. Any of
 * those whose text matches a fixed set of formatted labels are moved to the end and hidden. The
 * accessors return null or an empty string when the item or its node is absent.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Exported
public class ItemMenuBuilder implements Grouping, TreeNode2, Invoker, NodeLike {

	private PlanManager parent;
	private PlanItem item;

	public ItemMenuBuilder(PlanManager parent, PlanItem item) {
		this.parent = parent;
		this.item = item;
	}

	public PlanItem getItem() {
		return item;
	}

	public boolean isVisible() {
		return true;
	}

	public Action2 getModel() {
		return item != null ? item.getNode() : null;
	}

	@Exported
	public Object getValue(String name) {
		if (item == null)
			return null;

		return Binder.resolve(name, item);
	}

	/**
	 * An absent value becomes an empty string, so callers that display the result never see null.
	 */
	public Object getValueText(String name) {
		Object value = getValue(name);
		return value == null ? "" : value.toString();
	}

	public Object getProperty(String name) {
		if (item == null || item.getNode() == null)
			return null;
		return item.getNode().getProperty(name);
	}

	/**
	 * The path arguments are ignored; the lookup uses the name alone.
	 */
	public Object getProperty(String name, String... path) { return getProperty(name); }

	public String getPropertyText(String name) {
		if (item == null || item.getNode() == null)
			return "";
		return item.getNode().getPropertyText(name);
	}

	@Override
	public List<MenuEntry> findItems(ClickContext click) {
		int[] guard = PlanItem.getGuard();

		if (item == null)
			return new ArrayList<MenuEntry>();

		List<MenuEntry> list = new ArrayList<MenuEntry>();
		addClashItem(list);
		addViewItem(list, click);

		List<MenuEntry> creationList = collectItems(click);

		// Texts listed here are compared with each entry's getText; a match sends the entry to the
		// hidden tail of the result instead of its original place.
		List<String> conflictList = new ArrayList<String>();
		conflictList.add(Messages.format(labels[10]));
		conflictList.add(Messages.format(labels[3]));
		conflictList.add(Messages.format(labels[4]));
		conflictList.add(Messages.format(labels[0]));
		conflictList.add(Messages.format(labels[1]));

		List<MenuEntry> dupList = new ArrayList<MenuEntry>();

		// with a guard set, the bound check is skipped on the first pass
		boolean checkBound = guard == null;
		for (int i = 0; ; i++) {
			if (checkBound && i >= creationList.size()) {
				list.addAll(dupList);
				return list;
			}
			checkBound = true;

			MenuEntry add = creationList.get(i);

			if (add != null) {
				// When a guard is present, every non-null entry is hidden and logged, whatever its
				// text.
				if (conflictList.contains(add.getText()) || guard != null) {
					dupList.add(add.setVisible(false));
					if (guard != null) {
						Log.logger.warn(labels[2], i);
					}
				} else {
					list.add(add);
				}
			} else {
				// Null entries are logged by index and left out of the result.
				Log.logger.warn(labels[2], i);
			}
		}
	}

	protected List<MenuEntry> collectItems(ClickContext click) {
		Action2 aNode = item.getNode();

		// Only these two node kinds are asked for entries, with the click retargeted to the node;
		// the copy gives the caller a list of its own.
		if (aNode instanceof BaseState) {
			return new ArrayList<>(aNode.findItems(click.withProvider(aNode)));
		} else
			if (aNode instanceof Element3) {
				return new ArrayList<>(aNode.findItems(click.withProvider(aNode)));
			} else {
				Log.logger.error(labels[12], aNode.getClass());
				return Collections.emptyList();
			}
	}

	protected void addClashItem(List<MenuEntry> list) {
		int[] guard = PlanItem.getGuard();
		boolean isOn = item.getMode() == ItemMode.CLASH;
		// Both the label and the action title depend on whether the item is currently in CLASH
		// mode, so the entry reads as on or off.
		String text = isOn ? labels[6] : labels[7];
		String actionTitle = isOn ? labels[9] : labels[5];
		
		Runnable action = () -> item.toggleClash();
		MenuEntry entry = new SizedActionEntry(new Messages(text), actionTitle, action);
		list.add(entry);

		if (guard != null) {
			Guard.mark(new Guard[5]);
		}
	}

	protected void addViewItem(List<MenuEntry> list, ClickContext click) {
		String actionTitle = labels[8];
		// The model is looked up when the action runs, not when the entry is built.
		Runnable action = () -> Application2.getInstance().open(getModel());
		MenuEntry entry = new SizedActionEntry(new Messages(labels[11]), actionTitle, action);
		list.add(entry);
	}

	@Override
	public Object invoke(String commandName, String... args) {
		if (item == null)
			return "";

		return item.getProperty(commandName, args);
	}

	@Override
	public boolean equals(Object o) {
		// Equal only to the very PlanItem this builder wraps; any other object falls back to the
		// inherited comparison.
		if (o instanceof PlanItem) {}
		else
			return super.equals(o);
		PlanItem other = (PlanItem) o;
		if (other == item) {
			return true;
		}
		return false;
	}
	
	/**
	 * The 13 strings that the methods above select by index, filled once by the static initializer
	 * below.
	 */
	private static final String[] labels;
	static {
		String[] temp = new String[13];
		int currentIndex = 0;
		String data = "";
		int chunkLength = '%';
		int key = 71;
		boolean secondPart = false;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 85;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 93;
						break;
					case 3:
						mask = 39;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 110;
						break;
					default:
						mask = 71;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			temp[currentIndex++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < data.length()) {
				chunkLength = data.charAt(pos);
				pos++;
				continue;
			}
			if (secondPart)
				break;
			// the remaining strings use a second block and key
			secondPart = true;
			data = "";
			chunkLength = '4';
			key = 14;
			pos = 0;
		}
		labels = temp;
	}
}
