package unnamed;

/**
 * The drawing flags of an element: whether it is drawn at all, on the map, and in the 3D view.
 */
public enum Style2 {
    /**
     * Declaration order fixes ordinal(), so moving a constant changes its ordinal.
     */
    DRAWN,
    DRAWN_IN_MAP,
    DRAWN_IN_3D
}
