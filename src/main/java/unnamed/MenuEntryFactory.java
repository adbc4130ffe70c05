package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

public abstract class MenuEntryFactory {

    @NonNull
    private AppContext2 host;

    protected @NonNull
    AppContext2 getHost() {
        return host;
    }

    public MenuEntryFactory(@NonNull AppContext2 host) {
        this.host = Objects.requireNonNull(host);
    }

    /**
     * Creates a menu entry with a specific name. Indicates whether the entry is checked or unchecked by a checkbox and applies the given action when clicked
     *
     * @param label      the entry's name
     * @param icon       the entry's icon
     * @param isChecked  the state of the entry check box
     * @param isEnabled  enables the entry if true, otherwise disabled
     * @param itemAction action to perform if the entry is clicked
     * @return The new menu entry with a checkbox
     */
    @Deprecated
    public static SizedActionEntry createTextItem(String label, String icon, boolean isChecked, boolean isEnabled, Runnable itemAction) {
        ImageIcon image = null;
        if (icon != null && !icon.equals("")) {
            image = IconLoader.loadIconFromNames("", icon, 16);
        }
        return createIconTextItem(label, image, isChecked, isEnabled, itemAction);
    }

    public static SizedActionEntry createLabeledItem(Messages label, String icon, boolean isChecked, boolean isEnabled, Runnable itemAction) {
        ImageIcon image = null;
        if (icon != null && !icon.equals("")) {
            image = IconLoader.loadIconFromNames("", icon, 16);
        }
        return createIconLabeledItem(label, image, isChecked, isEnabled, itemAction);
    }

    /**
     * Creates a menu entry. Indicates whether the entry is checked or unchecked by a checkbox, sets the menu icon, enabled state and applies the given action when clicked
     *
     * @param label   the entry's name
     * @param icon    the entry's icon
     * @param checked state of the entry check box
     * @param enabled enables the entry if true, otherwise disabled
     * @param action  action to perform if the entry is clicked
     * @return The new menu entry with a checkbox
     */
    @Deprecated
    public static SizedActionEntry createIconTextItem(String label, ImageIcon icon, boolean checked, boolean enabled, Runnable action) {
        SizedActionEntry entry = new SizedActionEntry(label, enabled, icon, action);
        entry.setChecked(checked);
        return entry;
    }

    public static SizedActionEntry createIconLabeledItem(Messages label, ImageIcon icon, boolean checked, boolean enabled, Runnable action) {
        SizedActionEntry entry = new SizedActionEntry(label, enabled, icon, action);
        entry.setChecked(checked);
        return entry;
    }

    public static List<MenuEntry> appendSeparator(List<MenuEntry> entryList) {
        entryList.add(new SeparatorMenuItem());
        return entryList;
    }

    public abstract List<MenuEntry> buildMainItems(ActionContext context);

    public abstract List<MenuEntry2> buildSubItems(ActionContext context);

    public abstract List<MenuEntry> buildExtraItems(ActionContext context);

    public abstract List<MenuEntry> buildOtherItems(ActionContext context);
}
