package geom;

/**
 * Four float components, such as a bound handed to a shader.
 */
public class Vec4 extends org.jogamp.vecmath.Vector4f {

	private static final long serialVersionUID = 1L;

	/**
	 * All four components start at 0.
	 */
	public Vec4() {
		super();
	}

	public Vec4(float x, float y, float z, float w) {
		super(x, y, z, w);
	}

	public Vec4(org.jogamp.vecmath.Tuple4f t) {
		super(t);
	}
}
