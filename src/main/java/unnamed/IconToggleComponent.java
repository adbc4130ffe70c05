package unnamed;

import annotations.Nullable2;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item for a {@link ComponentBuilder}: it shows the builder's state, with one icon when it is on and
 * another when it is off, and hands each click on to the builder.
 */
public class IconToggleComponent extends JCheckBoxMenuItem {
    @Nullable2
    private final Icon selectedIcon;
    @Nullable2
    private final Icon deselectedIcon;

    public IconToggleComponent(ComponentBuilder item, @Nullable2 Icon selectedIcon, @Nullable2 Icon deselectedIcon) {
        // The second argument of this constructor is the initial check state, so isEnabled2
        // decides whether the item starts checked.
        super(item.getText(), item.isEnabled2());
        this.selectedIcon = selectedIcon;
        this.deselectedIcon = deselectedIcon;
        updateIcon();
        addActionListener(e -> {
            // Swing has already flipped the selection when the action fires, so the icon and the
            // callback see the new state.
            updateIcon();
            if (item.onChange != null) {
                item.onChange.accept(isSelected());
            }
        });
    }

    private void updateIcon() {
        final Icon icon = isSelected() ? selectedIcon : deselectedIcon;
        // With a null icon the icon shown before stays; it is not cleared.
        if (icon != null) {
            setIcon(icon);
        }
    }
}
