package unnamed;

/**
 * How the local areas of the sites are displayed; the order is the place of the mode's button
 * in the options window, counted from 1.
 */
public enum SiteDisplayMode {
    DEFAULT(1),
    DISPLAY_ALL_LOCAL_AREAS(2),
    DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3),
    DISPLAY_NEAREST_SITE_LOCAL_AREAS(4);

    /**
     * Kept apart from the ordinal; it must match the button's place, counted from 1.
     */
    private final int order;

    SiteDisplayMode(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
