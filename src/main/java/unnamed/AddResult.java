package unnamed;

/**
 * Result of adding a property to the selection of a rule script.
 */
public enum AddResult {
    SUCCESS,
    SKIP,
    FAIL
}
