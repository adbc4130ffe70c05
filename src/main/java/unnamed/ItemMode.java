package unnamed;

/** The mode of a plan item; a clash item is shown toggled on in its menu. */
public enum ItemMode {
    DEFAULT,
    /**
     * Shown toggled on in the item's menu.
     */
    CLASH
}
