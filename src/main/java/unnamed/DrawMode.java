package unnamed;

/** How an area is drawn: filled only, or filled and edged. */
public enum DrawMode {
    FILLED,
    /**
     * Kept as spelled; Drawing.fillArea tests for this constant to draw the edge.
     */
    FILLED_AND_HEDGE
}
