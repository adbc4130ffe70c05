package unnamed;

/**
 * How a view decides whether a node lies in its frustum.
 */
public enum BoundingMode {
	/** The node's bounding box intersects the frustum. */
	BOUNDING_BOX_INTERSECTS_FRUSTUM,
	/** The node is tested against the eye's position and distance. */
	EYE_BASED,
	/** The node's bounding box is projected onto the view plane. */
	PROJECT_BB_BERNARD
}
