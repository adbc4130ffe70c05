/*
 * Builds a JMenuItem from a MenuEntry's text, size, icon and flags;
 * ActionMenuEntry.createComponent uses it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

public class MenuItemFactory {
    private MenuItemFactory() { // Utility class
    }

    public static JMenuItem createMenuItem(final MenuEntry entry) {
        // Read before the item is built; the Guard check below uses it.
        final int state = ActionMenuEntry.probe();
        final JMenuItem item = new JMenuItem(entry.getText());
        final Dimension size = item.getPreferredSize();

        // The entry's size becomes the height and is also added to the width: an 80x18 preferred
        // size with getSize 20 becomes 100x20.
        size.height = entry.getSize();

        size.setSize(size.width + size.height, size.height);
        item.setPreferredSize(size);
        // The Swing enabled state follows isVisible, and bold text marks isEnabled.
        item.setEnabled(entry.isVisible());
        item.setIcon(entry.getIcon());

        if (entry.isEnabled()) {
            item.setFont(item.getFont().deriveFont(Font.BOLD));
        }
        if (Guard.current() != null) {
            // With a current Guard, initState becomes the probe result plus one: 1 when initState
            // was nonzero, 127 when it was zero.
            ActionMenuEntry.setInitState(state + 1);
        }
        return item;
    }
}
