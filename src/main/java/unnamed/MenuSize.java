package unnamed;

/**
 * Sizes of the {@link StyledPopupMenu}s; of the menus shown at once, only the largest stays visible.
 */
public enum MenuSize {
    SMALL,
    MEDIUM,
    LARGE
}
