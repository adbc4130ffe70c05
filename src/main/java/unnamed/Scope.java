package unnamed;

/**
 * Reach of a change or of a property value.
 */
public enum Scope {
    /**
     * The only value, so any Scope is either this one or null.
     */
    globally
}
