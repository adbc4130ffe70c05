package unnamed;

import java.util.List;

/** Builds the menu entries that the application adds to the menus of its views and selections. */
public class MenuFactory {
	private final AddonManager owner;

	public MenuFactory(AddonManager owner) {
		this.owner = owner;
	}

	/** @return the entries that act on the selection of the context, such as removing or merging it */
	public List<MenuEntry> buildOtherItems(ClickContext context) {
		return ActionBuilder.buildActions(context, owner);
	}

	public List<MenuEntry> createEntries(ClickContext context) {
		return buildOtherItems(context);
	}

	/** @return an entry with the given text and icon that runs the action */
	public static SizedActionEntry createTextItem(String text, String icon, boolean enabled, boolean checked,
			Runnable action) {
		SizedActionEntry entry = new SizedActionEntry(new Messages(text), enabled, icon, action);
		// checked is set after construction, because the constructor takes only the enabled state.
		entry.setChecked(checked);
		return entry;
	}
}
