package unnamed;

/**
 * The points of a shape that the user moves to edit it.
 */
public enum ControlPoint {
	/**
	 * The only control point: a shape offers no other point to move.
	 */
	CENTER
}
