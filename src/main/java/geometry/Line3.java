package geometry;

/**
 * The direction of a line through two points.
 */
public class Line3 extends Vector3 {

	private static final long serialVersionUID = 1L;

	public Line3() {
		super();
	}

	/**
	 * Takes t's components as they are; the direction is not normalised.
	 */
	public Line3(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}
}
