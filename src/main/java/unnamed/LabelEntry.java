/*
 * Non-interactive label entry: it reports itself as neither visible nor enabled and returns NO_OP
 * as its action, whatever flags are stored. A MenuItemFactory item built for it is therefore
 * disabled and not bold.
 */
package unnamed;

import annotations.Nullable;

import javax.swing.Icon;

abstract class LabelEntry extends AbstractMenuEntry {
    /**
     * Leaves text and icon null; getText then returns an empty string.
     */
    LabelEntry() {
    }

    public LabelEntry(@Nullable final Messages text, final String icon) {
        this.setLabel(text);
        // Loads the named icon at 16 pixels.
        this.setIcon(IconLoader.loadIconFromNames("", icon, 16));
    }

    public LabelEntry(@Nullable final Messages text, final Icon icon) {
        this.setLabel(text);
        this.setIcon(icon);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Runnable getAction() {
        return CollectionUtil.NO_OP;
    }

}
