package unnamed;

import javax.swing.Icon;

/**
 * The tabs of the {@link SettingsDialog}, in their order.
 */
public enum SettingsTab {
	/**
	 * Declaration order is the tab order: forIndex maps an index to the constant with that
	 * ordinal.
	 */
	GENERAL("General", "general"),
	SHARING("Sharing", "sharing"),
	BINDINGS("Key bindings", "bindings"),
	INTERFACE("Interface", "interface"),
	SYSTEM("System", "system");

	private final String title;
	private final String iconName;

	SettingsTab(String title, String iconName) {
		this.title = title;
		this.iconName = iconName;
	}

	/** The tab at {@code index}; null where there is none. */
	public static SettingsTab forIndex(int index) {
		// An index out of range, negative included, gives null rather than throwing.
		return index >= 0 && index < values().length ? values()[index] : null;
	}

	public String getTitle() {
		// The title is a message key, looked up again on each call.
		return Messages2.get(title);
	}

	/** The name of the tab's icon file. */
	public String getIconName() {
		return iconName;
	}

	public Icon getIcon() {
		return IconLoader.loadIconForName(iconName, 24);
	}
}
