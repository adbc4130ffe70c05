/*
 * Static helpers that turn a ClickContext into menus. buildMenuModel collects the context's
 * entries into an ItemGroup, runSingleAction runs the action of the first enabled and visible
 * entry on a new thread, and addEntries appends entries followed by a separator. newSubMenu and
 * newSeparator wrap the constructors of ToggleSubMenuEntry and SeparatorMenuItem. warnTemplate,
 * built in the static block, is the MessageFormat pattern for the debug warning logged when a
 * context offers more than one runnable entry.
 */
package unnamed;

import annotations.NonNull;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

public class MenuFactory2 {

    private MenuFactory2() { // Utility class
    }

    /**
     * Builds a menu model from the non-null items of the context.
     *
     * @param ctx Click context
     */
    public static ItemGroup buildMenuModel(@NonNull final ClickContext ctx) {
        final ItemGroup menuModel = new ItemGroup();
        // The group starts disabled, and whether it is expanded follows whether Shift was held for
        // this click.
        menuModel.setEnabled(false);

        menuModel.setExpanded(ctx.shiftDown());

        Collection<MenuEntry> entries = ctx.findItems();
        CollectionUtil.filter(entries, entry -> entry != null);
        //noinspection unchecked
        menuModel.addAll(entries);

        return menuModel;
    }

    public static void runSingleAction(@NonNull final ClickContext ctx) {
        // Holds the first entry that is both enabled and visible; later matches only trigger a
        // warning.
        MenuEntry instance = null;
        final Collection<MenuEntry> objects = ctx.findItems();
        // With nothing to choose from, no thread is started.
        if (CollectionUtil.isEmpty(objects)) {
            return;
        }
        for (final MenuEntry entry : objects) {
            if (entry != null && entry.isEnabled() && entry.isVisible()) {
                if (instance == null) {
                    instance = entry;
                } else if (Feature.DebugMode.isEnabled()) {
                    Log.logger.warn(MessageFormat.format(warnTemplate, ctx.provider()));
                }
            }
        }
        // With no match, the no-op action still runs on its own thread.
        final Runnable action = Optional.ofNullable(instance).map(MenuEntry::getAction).orElse(CollectionUtil.NO_OP);
        // The action runs on a new thread, not the Swing event thread, so any work it does on
        // Swing components has to be handed back to the event thread.
        new Thread(action).start();
    }

    public static void addEntries(final List<MenuEntry> list, final MenuEntry... entries) {
        // Set only when a non-null entry is added, so a separator never follows an empty group:
        // for (null, a, null) the list gets a and then one separator, and for all nulls it gets
        // nothing.
        boolean addSeparator = false;
        for (final MenuEntry entry : entries) {
            if (entry != null) {
                list.add(entry);
                addSeparator = true;
            }
        }
        if (addSeparator) {
            list.add(new SeparatorMenuItem());
        }
    }

    public static void addEntries(final List<MenuEntry> list, final Iterable<MenuEntry> entries) {
        boolean addSeparator = false;
        // A null iterable is treated like an empty one and adds nothing.
        if (entries != null) {
            for (final MenuEntry entry : entries) {
                if (entry != null) {
                    list.add(entry);
                    addSeparator = true;
                }
            }
        }
        if (addSeparator) {
            list.add(new SeparatorMenuItem());
        }
    }

    public static SubMenuEntry newSubMenu(final Messages nameKey, final Icon icon,
                                          final MenuEntry... items) {
        // The icon is passed straight to ToggleSubMenuEntry, and addItems returns the submenu
        // itself.
        return new ToggleSubMenuEntry(nameKey, icon).addItems(items);
    }

    public static SubMenuEntry newSubMenu(final Messages nameKey, final String icon,
                                          final MenuEntry... items) {
        return new ToggleSubMenuEntry(nameKey, icon).addItems(items);
    }

    public static SeparatorMenuItem newSeparator() { return new SeparatorMenuItem();}

    /**
     * Assigned once, in the static block below.
     */
    private static final String warnTemplate;

    static {
        final char[] chars = "".toCharArray();
        // XOR decoding; the first character is always processed
        int i = 0;
        do {
            final int key;
            switch (i % 7) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 97;
                    break;
                case 4:
                    key = 44;
                    break;
                case 5:
                    key = 85;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (106 ^ key));
            i++;
        } while (i < chars.length);
        warnTemplate = new String(chars).intern();
    }
}
