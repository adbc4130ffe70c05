/*
 * Builds a menu title as a bold, centered JMenuItem. The icon may be given directly, loaded by
 * name at size 16, or left out.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 * A {@code MenuItem} representing a title or category in a menu.
 *
 */
public class TitleMenuItem extends LabelEntry {

    public TitleMenuItem(@NonNull Messages label) {
        this(label, (Icon) null);
    }

    public TitleMenuItem(@NonNull Messages label, String icon) {
        this(label, IconLoader.loadIconFromNames("", icon, 16));
    }

    public TitleMenuItem(@NonNull Messages label, Icon icon) {
        super(label, icon);
    }

    @Override
    public JMenuItem createComponent() {
        JMenuItem menu = MenuItemFactory.createMenuItem(this);
        menu.setFont(menu.getFont().deriveFont(Font.BOLD));
        menu.setHorizontalAlignment(SwingConstants.CENTER);
        // Stores the new item in the inherited menuItem field, replacing any item built before.
        menuItem = menu;
        return menu;
    }
}
