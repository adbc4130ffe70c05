package geometry;

/**
 * An axis of a frame, as a vector with float components.
 */
public class Vec3 extends Vector32 {

	private static final long serialVersionUID = 1L;

	/**
	 * Components are floats; the axis is not normalised here.
	 */
	public Vec3(float x, float y, float z) {
		super(x, y, z);
	}
}
