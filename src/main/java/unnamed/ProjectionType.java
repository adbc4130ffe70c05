package unnamed;

/**
 * Projection of a 3D view.
 */
public enum ProjectionType
{
	/**
	 * Perspective views shrink distant objects. Orthographic views keep sizes regardless of depth.
	 */
	PERSPECTIVE,
	ORTHOGRAPHIC
}
