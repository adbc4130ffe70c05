package unnamed;

/** Where a node tree is searched: among the direct children only, or depth first through all descendants. */
public enum SearchMode {
    /**
     * Looks one level down only, never into grandchildren.
     */
    CHILD_DIRECT,
    DFS
}
