/*
 * Action entry with an adjustable size, 20 by default, which getSize returns and MenuItemFactory
 * uses as the item height. Its constructors all lead to the (Messages, boolean, Icon, Runnable)
 * one. String labels are wrapped in Messages with optional format parameters, icon names are
 * loaded through IconLoader at 16 pixels or at size minus 4 in the sized constructor, and an
 * omitted enabled flag defaults to false. wrap adapts an existing JMenuItem as a MenuEntry.
 */
package unnamed;

import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class SizedActionEntry extends ActionMenuEntry {

    private int width = 20;

    @Deprecated
    protected SizedActionEntry(final String text, final boolean enabled,
                               final Icon icon,
                               final Runnable action, final Object... params) {
        // Wraps the raw string and its format parameters as a Messages label.
        super(new Messages(text, params), enabled, icon, action);
    }

    @Deprecated
    public SizedActionEntry(final String text, final boolean enabled,
                            final String icon, final Runnable action) {
        this(text, enabled, IconLoader.loadIconFromNames("", icon, 16), action);
    }

    @Deprecated
    public SizedActionEntry(final String text, final Runnable action) {
        // With a fifth argument, only the protected varargs constructor matches, and the null icon
        // is stored as is.
        this(text, false, null, action, new Object[0]);
    }

    public SizedActionEntry(final Messages text, final Runnable action) {
        // The cast to Icon picks the overload that skips icon loading.
        this(text, false, (Icon) null, action);
    }

    public SizedActionEntry(final Messages text, final String icon) {
        // A null action becomes NO_OP in ActionMenuEntry, so clicking this entry does nothing.
        this(text, false, icon, null);
    }

    public SizedActionEntry(final Messages text, final boolean enabled,
                            @Nullable final Icon icon,
                            @Nullable final Runnable action) {
        super(text, enabled, icon, action);
    }

    @Deprecated
    public SizedActionEntry(final String text, final String icon,
                            @Nullable final Runnable action) {
        this(text, false, icon, action);
    }

    public SizedActionEntry(final Messages text, @Nullable final String icon,
                            @Nullable final Runnable action) {
        this(text, false, icon, action);
    }

    public SizedActionEntry(final Messages text, final boolean enabled,
                            @Nullable final String icon,
                            @Nullable final Runnable action) {
        this(text, enabled, IconLoader.loadIconFromNames("", icon, 16), action);
    }

    /**
     * @param size Preferred menu item size.
     */
    public SizedActionEntry(final Messages text, final boolean enabled,
                            @Nullable final String icon,
                            @Nullable final Runnable action, final int size) {
        // The icon is 4 pixels smaller than the item: size 24 gives a 20-pixel icon.
        this(text, enabled, IconLoader.loadIconFromNames("", icon, size - 4), action);
        // Set after the chained constructor returns, replacing the default 20.
        width = size;
    }

    public void setSize(final int width) {
        // Only changes what getSize returns later; a JMenuItem built earlier keeps its size.
        this.width = width;
    }

    @Override
    public int getSize() {
        return width;
    }

    public static MenuEntry wrap(final JMenuItem menuItem) {
        return new MenuItemWrapper(menuItem);
    }
}
