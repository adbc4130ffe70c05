/*
 * A double 3D point that serves as both a Coordinate and a Node, built from coordinates, a tuple
 * or an array.
 */
package geometry;

/**
 * A point in 3D space with double coordinates.
 */
public class Point32 extends org.jogamp.vecmath.Point3d implements Coordinate, Node {

	private static final long serialVersionUID = 1L;

	public Point32() {
		super();
	}

	public Point32(double x, double y, double z) {
		super(x, y, z);
	}

	public Point32(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}

	/**
	 * The float components are widened to double.
	 */
	public Point32(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}

	/**
	 * The array's first three entries are read as x, y and z.
	 */
	public Point32(double[] values) {
		super(values);
	}
}
