/*
 * Action entry tied to a Command2 group, with a locked flag that isPinned reports. It passes false
 * for enabled and no icon to ActionMenuEntry, and it keeps the group in its own field, so
 * getShortcut and setShortcut use group instead of the inherited owner. Its popup component comes
 * from StyledPopupMenu.createAction rather than from MenuItemFactory.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import javax.swing.JComponent;

public class GroupedMenuEntry extends ActionMenuEntry {
    public boolean locked;
    @Nullable
    public Command2 group;

    public GroupedMenuEntry(@NonNull final Command2 group, @Nullable final Messages text,
                            @Nullable final Runnable action,
                            final boolean initiallyActive) {
        super(text, false, null, action);
        // initiallyActive seeds locked, which isPinned reports.
        this.locked = initiallyActive;
        this.group = group;
    }

    @Override
    public boolean isPinned() {
        return locked;
    }

    public GroupedMenuEntry setLocked(final boolean locked) {
        this.locked = locked;
        return this;
    }

    @Override
    public Command2 getShortcut() {
        return group;
    }

    @Override
    public GroupedMenuEntry setShortcut(@Nullable final Command2 group) {
        // The covariant return keeps chaining on GroupedMenuEntry; the inherited owner field is
        // left unchanged.
        this.group = group;
        return this;
    }

    @Override
    public JComponent createComponent(final StyledPopupMenu menu) {
        // The icon is null unless setIcon was called, because the constructor passes none; the
        // hover action is the click action.
        final JComponent item = menu.createAction(getText(), icon, getHoverAction());
        // Non-opaque, so the popup's own background shows through.
        item.setOpaque(false);
        return item;
    }
}
