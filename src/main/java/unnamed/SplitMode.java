package unnamed;

/** Whether a node file is split into blocks, and by what. */
public enum SplitMode {
    /**
     * Neither of the two split kinds.
     */
    UNDEFINED,
    SIZE_LIMIT,
    FLAT
}
