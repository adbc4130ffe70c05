/*
 * Base state for menu entries: visible, enabled and checked flags, label, icon and shortcut, each
 * set through a setter that returns this for chaining. The getters read fields whose names differ
 * from theirs: isEnabled reads selected, which setEnabled writes, and isVisible reads enabled,
 * which setVisible writes, so a new entry is visible but not enabled. Subclasses and
 * MenuItemFactory read these getters when they build Swing components.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JMenuItem;

abstract class AbstractMenuEntry implements MenuEntry {
    /**
     * Menu item present flag, <code>true</code> - present, <code>false</code> - hide.
     */
    protected boolean enabled = true;
    /**
     * Backs isEnabled and setEnabled; starts false.
     */
    protected boolean selected = false;
    /**
     * Backs isChecked and setChecked; defaults to false.
     */
    protected boolean flagged;
    @Nullable
    protected Messages text;
    @Nullable
    protected Icon icon;
    /**
     * Returned by getShortcut and written by setShortcut.
     */
    protected Command2 owner;

    /**
     * When non-null, setLabel pushes new text into this component at once.
     */
    protected JMenuItem menuItem;

    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public boolean isVisible() {
        return enabled;
    }

    @Override
    public boolean isChecked() {
        return flagged;
    }

    @Override
    public final MenuEntry setLabel(@Nullable final Messages text) {
        this.text = text;
        if (menuItem != null) {
            menuItem.setText(getText());
        }
        return this;
    }

    @NonNull
    @Override
    public String getText() {
        // A null label yields an empty string, never null, matching the @NonNull contract.
        return (text == null) ? "" : text.toString();
    }

    @Override
    public Command2 getShortcut() {
        return owner;
    }

    @Override
    public MenuEntry setIcon(final Icon icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public MenuEntry setShortcut(final Command2 shortcut) {
        this.owner = shortcut;
        return this;
    }

    @Override
    public MenuEntry setVisible(final boolean visible) {
        this.enabled = visible;
        return this;
    }

    @Override
    public MenuEntry setChecked(final boolean checked) {
        this.flagged = checked;
        return this;
    }

    @Override
    public MenuEntry setEnabled(final boolean enabled) {
        this.selected = enabled;
        return this;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }
}
