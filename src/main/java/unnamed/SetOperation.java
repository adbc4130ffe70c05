package unnamed;

/**
 * How the segments of a scene are combined into the region that is shown.
 */
public enum SetOperation {
    /**
     * UNION shows the region of any segment; INTERSECTION shows only where all segments overlap.
     */
    UNION,
    INTERSECTION
}
