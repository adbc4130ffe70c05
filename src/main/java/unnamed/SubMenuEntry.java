/*
 * Submenu entry that owns an ordered list of child entries and builds them into a JMenu. Its click
 * action is delegated to the first child that is enabled and visible. Its component includes each
 * non-null child's createComponent, with one MenuMouseListener2 per entry attached to every JMenu
 * it builds. Children are appended through addItems and never removed here.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;

public class SubMenuEntry extends SizedActionEntry {
    /**
     * Kept in insertion order; getAction and createComponent walk it front to back.
     */
    private final List<MenuEntry> children;
    /**
     * One instance per entry, added to every JMenu that createComponent returns.
     */
    private final MouseListener mouseListener = new MenuMouseListener2(this);

    /**
     * Returns the action of the first enabled and visible child.
     */
    @NonNull
    @Override
    public Runnable getAction() {
        // A hidden submenu yields NO_OP even when it has runnable children.
        if (isVisible()) {
            for (final MenuEntry item : children) {
                if (item.isEnabled() && item.isVisible()) {
                    return item.getAction();
                }
            }
        }
        return CollectionUtil.NO_OP;
    }

    public SubMenuEntry(final Messages nameKey) {
        this(nameKey, (Icon) null);
    }

    public SubMenuEntry(final Messages nameKey, final String icon) {
        this(nameKey, IconLoader.loadIconFromNames("", icon, 16));
    }

    public SubMenuEntry(final Messages nameKey, final Icon icon) {
        super(nameKey, false, icon, null);
        this.children = new ArrayList<>();
    }

    public SubMenuEntry addItems(final MenuEntry... items) {
        // Arrays.asList keeps null elements, and createComponent skips them.
        return addItems(Arrays.asList(items));
    }

    /** The children that are visible. */
    public List<MenuEntry> asVisible() {
        // Stream.toList returns an unmodifiable list, a snapshot taken at call time.
        return children.stream().filter(MenuEntry::isVisible).toList();
    }

    public boolean isEmpty() {
        // Counts hidden children too, so a submenu whose items are all invisible is not empty.
        return children.isEmpty();
    }

    public SubMenuEntry addItems(final Collection<MenuEntry> items) {
        children.addAll(items);
        return this;
    }

    @Override
    public JMenu createComponent() {
        final JMenu menuItem = new JMenu(getText());
        menuItem.setIcon(getIcon());
        // As with ActionMenuEntry items, the Swing enabled state follows isVisible.
        menuItem.setEnabled(isVisible());
        for (final MenuEntry item : children) {
            if (item == null) {
                continue;
            }
            // Each child builds its own component, so nested submenus recurse here.
            menuItem.add(item.createComponent());
        }
        menuItem.addMouseListener(mouseListener);

        if (isEnabled()) {
            // Bold text marks an entry whose isEnabled is true, as in MenuItemFactory.
            menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
        }
        return menuItem;
    }
}
