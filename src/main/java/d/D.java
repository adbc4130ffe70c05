package d;

/**
 * A rotation in a plane, as the cosine (x) and the sine (y) of its angle.
 */
public class D extends org.jogamp.vecmath.Vector2d {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given; nothing checks that cos and sin lie on the unit circle.
	 */
	public D(double cos, double sin) {
		super(cos, sin);
	}

	public D(org.jogamp.vecmath.Tuple2d t) {
		super(t);
	}
}
