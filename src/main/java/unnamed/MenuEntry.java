/*
 * Describes a pop-up menu entry: its enabled, checked and visible state, text, icon, optional
 * shortcut and the action it runs. The setters return the entry so calls can be chained. Its Swing
 * component comes from MenuItemFactory.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * An entry of a pop-up menu: its text, icon, shortcut and state, and the action it runs.
 */
public interface MenuEntry {

	boolean isEnabled();

	boolean isChecked();

	boolean isVisible();

	MenuEntry setEnabled(boolean enabled);

	MenuEntry setChecked(boolean checked);

	MenuEntry setVisible(boolean visible);

	MenuEntry setLabel(Messages label);

	MenuEntry setIcon(Icon icon);

	Icon getIcon();

	@NonNull
	String getText();

	@Nullable
	Command2 getShortcut();

	MenuEntry setShortcut(@Nullable Command2 shortcut);

	@NonNull
	Runnable getAction();

	/**
	 * Null means hovering over the entry runs nothing.
	 */
	@Nullable
	default Runnable getHoverAction() {
		return null;
	}

	default boolean isSeparator() {
		return false;
	}

	default boolean isPinned() {
		return false;
	}

	default int getSize() {
		return MenuEntry2.DEFAULT_SIZE;
	}

	default JComponent createComponent() {
		return MenuItemFactory.createMenuItem(this);
	}

	@NonNull
	default JComponent createComponent(StyledPopupMenu factory) {
		JComponent component = this.createComponent();
		// A non-opaque component does not paint its own background, so the styled menu's
		// background shows through.
		component.setOpaque(false);
		return component;
	}
}
