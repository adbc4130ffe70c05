/*
 * Adds to the store base an optional settings object created on first write, a size, an optional
 * owner and a class-wide pair of shared counters.
 */
package unnamed;

import annotations.Nullable2;

public abstract class StatefulStore extends AbstractStore {
    @Nullable2
    protected Settings attributes;

    @Nullable2
    public Settings getAttributes() {
        return attributes;
    }

    protected long size = 0;
    @Nullable2
    protected Owner owner;

    public long getSize() {
        return size;
    }

    @Nullable2
    public Owner getOwner() {
        return owner;
    }

    /**
     * Settings are created on first use. Without allowReplace, an existing non-null value wins, so
     * a second put of the same key with false keeps the first value.
     */
    public void putAttribute(String key, Object value, boolean allowReplace) {
        if (attributes == null) {
            attributes = new Settings();
        }
        if (allowReplace || attributes.getObject(key) == null) {
            attributes.put(key, value);
        }
    }

    private static int[] sharedCounts;

    public static void setSharedCounts(int[] sharedCounts) {
        StatefulStore.sharedCounts = sharedCounts;
    }

    public static int[] getSharedCounts() {
        return sharedCounts;
    }

    static {
        // Starts the shared counters as two zeros when the class loads.
        if (getSharedCounts() == null) {
            setSharedCounts(new int[2]);
        }
    }
}
