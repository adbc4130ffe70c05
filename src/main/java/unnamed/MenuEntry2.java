/*
 * Interface for a popup-menu entry: its enabled, checked and visible state, its label, icon,
 * action and shortcut, and how it becomes a Swing component. The as* defaults forward to the
 * matching setter and return its result, so calls can be chained. The defaults describe a plain
 * entry: not a separator, not pinned, with no hover action and a fixed size.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface MenuEntry2 {
    int DEFAULT_SIZE = 20;
    int PADDING = 4;

    boolean isEnabled();

    boolean isChecked();

    boolean isVisible();

    default MenuEntry2 asChecked() {
        return setChecked(true);
    }

    default boolean isSeparator() {
        return false;
    }

    default MenuEntry2 asUnchecked() {
        return setChecked(false);
    }

    MenuEntry2 setEnabled(boolean enabled);

    MenuEntry2 setIcon(Icon icon);

    /**
     * The literal 20 equals DEFAULT_SIZE. Because setSize does nothing by default, an
     * implementation must override both methods to change the size.
     */
    default int getSize() {
        return 20;
    }

    default void setSize(int size) {
    }

    Icon getIcon();

    MenuEntry2 setChecked(boolean checked);

    MenuEntry2 setVisible(boolean visible);

    MenuEntry2 setLabel(Messages label);

    /**
     * The pattern and arguments are wrapped in a Messages label and passed to setLabel.
     */
    default MenuEntry2 setFormattedLabel(String pattern, Object... args) {
        return setLabel(new Messages(pattern, args));
    }

    @NonNull
    String getText();

    default JComponent createComponent() {
        return MenuItems.createMenuItem(this);
    }

    @NonNull
    Runnable getAction();

    @Nullable2
    default Runnable getHoverAction() {
        return null;
    }

    @NonNull
    default JComponent createComponent(StyledPopupMenu factory) {
        JComponent component = this.createComponent();
        component.setOpaque(false);
        return component;
    }

    @Nullable2
    Command2 getShortcut();

    MenuEntry2 setShortcut(@Nullable2 Command2 column);

    default boolean isPinned() {
        return false;
    }

    default MenuEntry2 asVisible() {
        return this.setVisible(true);
    }
}
