package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public class ItemGroup {

    public ItemGroup setEnabled(boolean b) {
        this.enabled = b;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setExpanded(boolean c) {
        this.expanded = c;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public String toString() {
        return prefix + items;
    }


    public List<MenuEntry> copyItems() {
        return new ArrayList<>(items);
    }

    public boolean allSameOwner() {
        Command2 firstOwner = null;
        for (MenuEntry dp : items) {
            if (firstOwner == null) {
                firstOwner = dp.getShortcut();
            }
            if (firstOwner != dp.getShortcut()) {
                return false;
            }
        }
        return true;
    }

    /* Instance Variables */

    @NonNull
    private final List<MenuEntry> items = new ArrayList<>();
    private boolean enabled = false;
    private boolean expanded;
    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // A string of at most one character is decoded once before the length is checked
        boolean decodeFirst = chars.length <= 1;
        while (decodeFirst || index < chars.length) {
            chars[index] = (char) (chars[index] ^ (46 ^ mask(index % 7)));
            index++;
            decodeFirst = false;
        }
        prefix = new String(chars).intern();
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 77;
            case 1:
                return 63;
            case 2:
                return 120;
            case 3:
                return 84;
            case 4:
                return 94;
            case 5:
                return 120;
            default:
                return 54;
        }
    }

    /* Public Methods */
    public void addEntry(@Nullable Command2 owner, @Nullable Messages message) {
        addEntryWithIcon(owner, message, null);
    }

    public SizedActionEntry addEntryWithIcon(
            @Nullable Command2 owner,
            @Nullable Messages message,
            @Nullable Icon icon) {

        SizedActionEntry entry = new SizedActionEntry(message, false, icon, null);
        entry.setShortcut(owner);
        addItem(entry);
        return entry;
    }

    public boolean addItem(@Nullable MenuEntry partner) {
        if (partner == null) {
            return false;
        }
        items.add(partner);
        return true;
    }

    public void addAll(@NonNull Collection<MenuEntry> entries) {
        if (entries != null) {
            items.addAll(entries);
        }
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public boolean sameOwners(@Nullable List<Element3> c) {
        if (c == null) {
            return false;
        }
        List<Command2> c2 = owners();
        return c.size() == c2.size() && c2.containsAll(c);
    }

    @Nullable
    private Object firstOwner() {
        for (MenuEntry m : items) {
            if (m.getShortcut() != null) {
                return m.getShortcut();
            }
        }
        return null;
    }

    @NonNull
    public List<Command2> owners() {
        List<Command2> owners = new ArrayList<>();
        for (MenuEntry m : items) {
            if (m.getShortcut() != null && !owners.contains(m.getShortcut())) {
                owners.add(m.getShortcut());
            }
        }
        return owners;
    }
}
