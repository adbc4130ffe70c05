/*
 * Base for dockable panels in the bibliothek docking library, each tied to a host application
 * context. Showing and hiding go through the host's frontend, and focus goes through the dock
 * controller. A close button action and an optional checkbox menu item both call back into hide2
 * and show2. Subclasses supply the component and an icon path, from which small and large icons
 * are loaded on demand. A static initializer fills a private string table used for the ID, the
 * null-check message, the close label and the icon names, and stores a static shared string array
 * that show2 and the menu toggle check.
 */
package unnamed;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Component;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public abstract class AbstractDockable extends DefaultDockable {

    /**
     * Assigned in the static initializer from entry 1 of the string table, so it is available as
     * soon as the class is loaded.
     */
    public static final String ID;

    /**
     * Set once by the constructor and returned as is by getPath; the constructor does not
     * null-check it.
     */
    @Deprecated
    protected Path path;

    /**
     * The constructor rejects null, so getHost, getBridge, hide2 and show2 can dereference it
     * without a check.
     */
    @Nullable2
    protected final AppContext2 host;

    protected AbstractDockable(AppContext2 host, Path id) {
        // Objects.requireNonNull throws NullPointerException with the table's message when no host
        // is given.
        this.host = Objects.requireNonNull(host, MESSAGES[3]);
        this.path = id;
    }

    public Path getPath() {
        return path;
    }

    public void focus() {
        getController().setFocusedDockable(this, true);
    }

    public void hide2() {
        // Delegates to the frontend, which decides how the dockable is removed.
        getHost().getFrontend().hide(this);
    }

    public void show2() {
        String[] shared = getSharedStrings();
        // When the dockable is already docked it is brought to the front of its parent, and the
        // frontend show call is skipped while the shared string array is set.
        if ((getDockParent() != null)) {
            getDockParent().setFrontDockable(this);
            if (shared != null) {
                return;
            }
        }
        getHost().getFrontend().show(this);
    }

    @Nullable2
    protected DefaultDockActionSource createActions() {
        return null;
    }

    public abstract Component createComponent();

    /**
     * Appends a close button to the given source; the icon comes from two table names at the small
     * 18-pixel size.
     */
    protected void addActions(@NonNull DefaultDockActionSource actionSource) {
        SimpleButtonAction closeAction = new SimpleButtonAction();
        closeAction.setText(Messages2.get(MESSAGES[4]));
        closeAction.setIcon(IconLoader.loadIconFromNames(MESSAGES[0], MESSAGES[2], SMALL_ICON_SIZE));
        // Clicking the button hides the dockable rather than disposing it, the same path the menu
        // toggle uses.
        closeAction.addActionListener(actionEvent -> hide2());
        actionSource.add(closeAction);
    }

    public boolean isShowing() {
        return isDockableShowing();
    }

    public String getTitle() {
        return getTitleText();
    }

    public Icon getIcon() {
        return getLargeIcon();
    }

    /**
     * Returns false and adds nothing for a null menu; otherwise returns true after appending one
     * checkbox item.
     */
    public boolean addMenuItem(@Nullable2 JMenu menu) {
        if (menu == null) {
            return false;
        } else {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(getTitleText(), getTitleIcon());
            // The tick reflects only whether the dockable has a dock parent when the item is
            // built; the popup listener below keeps it in step later.
            item.setSelected(getDockParent() != null);
            item.addActionListener(actionEvent -> {
                String[] sharedStrings = getSharedStrings();
                // Toggles: a showing dockable is hidden and, while the shared array is set, not
                // shown again; otherwise show2 runs.
                if (isDockableShowing()) {
                    hide2();
                    if (sharedStrings != null) {
                        return;
                    }
                }
                show2();
            });
            // Registered on the menu's popup with this dockable and the item.
            menu.getPopupMenu().addPopupMenuListener(new MenuItemSyncListener(this, item));
            menu.add(item);
            return true;
        }
    }

    /**
     * Needs a dock parent; calling it on an undocked dockable throws NullPointerException.
     */
    protected boolean isFrontDockable() {
        return (getDockParent().getFrontDockable() == this);
    }

    protected String getLabel() {
        return this.getTitleText();
    }

    protected boolean allowsClose() {
        return true;
    }

    protected boolean allowsHide() {
        return true;
    }

    public int getSmallIconSize() {
        return SMALL_ICON_SIZE;
    }

    public int getLargeIconSize() {
        return LARGE_ICON_SIZE;
    }

    @Nullable2
    protected abstract java.nio.file.Path getIconPath();

    /**
     * Both icon getters load the same path and differ only in size, 18 versus 24 pixels by
     * default, which subclasses can change by overriding the size getters.
     */
    public final ImageIcon getSmallIcon() {
        return IconLoader.loadIconForPath(this.getIconPath(), this.getSmallIconSize());
    }

    public final ImageIcon getLargeIcon() {
        return IconLoader.loadIconForPath(this.getIconPath(), this.getLargeIconSize());
    }

    protected final void refreshIcon() {
        ImageIcon smallIcon = getSmallIcon();
        // A null load leaves the current title icon in place instead of clearing it.
        if (smallIcon == null) {
            return;
        }
        this.setTitleIcon(smallIcon);
    }

    /**
     * Reapplies the current title text, which prompts the title to be set again without changing
     * it.
     */
    public void refreshTitle() {
        this.setTitleText(this.getTitleText());
    }

    @NonNull
    public final AddonManager getBridge() {
        return this.host.getAddonManager();
    }

    @NonNull
    public final AppContext2 getHost() {
        return this.host;
    }

    /**
     * Static, so one array is shared by every dockable of every subclass.
     */
    public static void setSharedStrings(String[] strs) {
        AbstractDockable.sharedStrings = strs;
    }

    public static String[] getSharedStrings() {
        return AbstractDockable.sharedStrings;
    }

    private static String[] sharedStrings;

    public static final int SMALL_ICON_SIZE = 18;

    public static final int LARGE_ICON_SIZE = 24;

    private static final String[] MESSAGES;

    // Decodes the class's string table
    static {
        // Five table entries are produced, and the three-slot shared array is published before
        // decoding starts.
        String[] decoded = new String[5];
        String[] shared = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setSharedStrings(shared);
        char chunkLength = '\u0014';
        int offset = -1;
        int seed = 121;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 7;
                        break;
                    case 4:
                        key = 105;
                        break;
                    case 5:
                        key = 19;
                        break;
                    default:
                        key = 25;
                        break;
                }
                // Each character is XORed with the current seed combined with one of seven keys
                // picked by its index mod 7.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after each chunk gives the next chunk's length; at the end of
            // the first packed string a second one is decoded with a new seed.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001c';
            offset = -1;
            seed = 78;
            secondPart = true;
        }
        MESSAGES = decoded;
        ID = MESSAGES[1];
    }

}
