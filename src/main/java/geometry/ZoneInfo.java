package geometry;

/**
 * A transform matrix of a shape or a view, with double elements.
 */
public class ZoneInfo extends org.jogamp.vecmath.Matrix4d {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as all zeros, not the identity; set the elements before use.
	 */
	public ZoneInfo() {
		super();
	}
}
