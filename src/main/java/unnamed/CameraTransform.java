package unnamed;

import geometry.Matrix4;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;

/**
 * Builds the matrix of a camera-like frame from its position and two axes.
 */
public class CameraTransform {

	private final Vector3 position = new Vector3();
	private final Vector3 xAxis = new Vector3(1.0, 0.0, 0.0);
	private final Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
	private final Vector3 zAxis = new Vector3(0.0, 0.0, 1.0);

	public void setPosition(Tuple3d position) {
		this.position.set(position);
	}

	/**
	 * Sets the x and y axes of the frame; the z axis is their cross product.
	 *
	 * @param x     the x axis
	 * @param y     the y axis
	 * @param negateX whether the x axis is reversed
	 * @param negateY whether the y axis is reversed
	 */
	public void setAxes(Vector3 x, Vector3 y, boolean negateX, boolean negateY) {
		xAxis.normalize(x);
		yAxis.normalize(y);
		if (negateX)
			xAxis.negate();
		if (negateY)
			yAxis.negate();
		// Negating just one of x or y also flips z, so the frame stays right-handed. x and y are
		// expected perpendicular; only then is the upper 3x3 a rotation.
		zAxis.cross(xAxis, yAxis);
		zAxis.normalize();
	}

	/** The matrix that maps frame coordinates to the world. */
	public Matrix4 getMatrix() {
		Matrix4 matrix = new Matrix4();
		matrix.setIdentity();
		// Columns 0 to 2 hold the axes and column 3 the position, so frame point (1,0,0) maps to
		// position + xAxis.
		matrix.setColumn(0, (float) xAxis.x, (float) xAxis.y, (float) xAxis.z, 0.0F);
		matrix.setColumn(1, (float) yAxis.x, (float) yAxis.y, (float) yAxis.z, 0.0F);
		matrix.setColumn(2, (float) zAxis.x, (float) zAxis.y, (float) zAxis.z, 0.0F);
		// Values drop to float precision here.
		matrix.setColumn(3, (float) position.x, (float) position.y, (float) position.z, 1.0F);
		return matrix;
	}
}
