package geometry;

/**
 * A direction or displacement in 3D space with double components.
 */
public class Vector3 extends org.jogamp.vecmath.Vector3d implements Curve, VectorBase, Vector3Base, geom.VectorLike {

	private static final long serialVersionUID = 1L;

	/**
	 * Curve's negate is met by the vecmath tuple's negate, which turns this vector around in
	 * place.
	 */
	public Vector3() {
		super();
	}

	public Vector3(double x, double y, double z) {
		super(x, y, z);
	}

	public Vector3(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}

	public Vector3(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}
}
