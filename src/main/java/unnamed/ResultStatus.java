package unnamed;

/**
 * Status read back with a stamped element.
 */
public enum ResultStatus {
    /**
     * valueOf accepts only NONE and DONE; any other name throws.
     */
    NONE,
    DONE
}
