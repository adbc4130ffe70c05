package unnamed;

/**
 * How a view decides whether, and how much, a node lies in its frustum.
 */
public enum BoundingMode {
	/** The node's bounding box intersects the frustum. */
	BOUNDING_BOX_INTERSECTS_FRUSTUM,
	/** The node's bounding sphere intersects the frustum. */
	BOUNDING_SPHERE_INTERSECTS_FRUSTUM,
	/** The node's bounding sphere, measured from its center. */
	BOUNDING_SPHERE_CENTRIC,
	/** The node is tested against the eye's position and distance. */
	EYE_BASED,
	/** The node's bounding box is projected onto the view plane. */
	PROJECT_BB,
	/** The node's bounding box is projected onto the view plane, and weighed by its distance. */
	PROJECT_BB_BERNARD,
	/** The frustum test, weighed by how much of the node lies inside. */
	INTERSECTS_FRUSTUM_ADAPTIVE,
	/** The frustum test, weighed by distance and size. */
	HYBRID,
	/** The node's size on the screen, against the size of a pixel. */
	CLOSE_TO_PIXEL,
	/** The node's footprint on the screen. */
	EINSTEIN,
	/** The test of the first versions. */
	LEGACY
}
