package unnamed;

/** The kind of root that a tree builder gives. */
public enum NodeKind {
    /**
     * The only kind that a builder can give.
     */
    GROUP_STRUCTURE
}
