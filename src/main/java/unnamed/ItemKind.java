package unnamed;

/** The kind of an item of a plan: an activity, or a business that groups activities. */
public enum ItemKind {
    /**
     * An activity of the plan, grouped under a business.
     */
    ACTIVITY,
    BUSINESS
}
