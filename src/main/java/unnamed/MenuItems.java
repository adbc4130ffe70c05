package unnamed;

import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Builds menu items: the Swing item of a {@link MenuEntry2}, and the entry that opens an element.
 */
public final class MenuItems {
    private MenuItems() {
    }

    /** Builds the Swing item of the entry: a check box item when it is checked; a click runs its action. */
    public static JComponent createMenuItem(MenuEntry2 entry) {
        // The kind of item is chosen once; setChecked on the entry later does not turn a plain
        // item into a check box.
        final JMenuItem item = entry.isChecked() ? new JCheckBoxMenuItem(entry.getText(), true) : new JMenuItem(entry.getText());
        item.setIcon(entry.getIcon());
        item.setEnabled(entry.isEnabled());
        item.setVisible(entry.isVisible());
        // The action is looked up at click time, so a later change to the entry's action takes
        // effect.
        item.addActionListener(e -> entry.getAction().run());
        // The hover action, by contrast, is read once when the item is built.
        final Runnable hover = entry.getHoverAction();
        if (hover != null) {
            item.addChangeListener(e -> {
                // Change events also fire for rollover and pressing, so the hover action may run
                // more than once while the item stays armed.
                if (item.isArmed()) {
                    hover.run();
                }
            });
        }
        return item;
    }

    /** Adds the entry that locates several elements at once by running the action. */
    public static boolean addRunnableItem(boolean enabled, List<MenuEntry> entries, Runnable action) {
        entries.add(new SizedActionEntry(ActionType.LOCATE.getTitle(), enabled, ActionType.LOCATE.getIconPath(), action));
        // Always true; the entry is always added.
        return true;
    }

    /**
     * Adds the entry that opens the element in the application, bold when it is the default one.
     *
     * @return {@code true} when the entry was added, that is when an application is running
     */
    public static boolean addPanelItem(Action2 element, boolean isDefault, List<MenuEntry> entries) {
        final AppContext2 context = AppContext2.getCurrent();
        // With no running application, nothing is added.
        if (context == null) {
            return false;
        }
        entries.add(new SizedActionEntry(new Messages(element.getName()), isDefault, (String) null,
                () -> context.runAction(element, null, false, AppSettings.flagU)));
        return true;
    }
}
