package geometry;

/**
 * A value of three components, x, y and z, that stands for a position or a direction in 3D space.
 */
public interface Positionable {

	double getX();

	double getY();

	double getZ();

	/**
	 * @return a new point at these coordinates
	 */
	default Point32 toPoint() {
		// Returns a new point each call, so changing it leaves this value as it is.
		return new Point32(getX(), getY(), getZ());
	}

	/**
	 * @return a new vector of these components
	 */
	default Vector3 toVector() {
		// Returns a new vector each call, so changing it leaves this value as it is.
		return new Vector3(getX(), getY(), getZ());
	}

	/**
	 * @return the value read as a position, as a new point
	 */
	default Point32 toMatrix() {
		// Always gives the same result as toPoint.
		return toPoint();
	}

	/**
	 * @return the value read as a direction or angles, as a new vector
	 */
	default Curve toCurve() {
		// Returns the new Vector3 as a Curve, so negate or reverse on it changes only the copy.
		return toVector();
	}
}
