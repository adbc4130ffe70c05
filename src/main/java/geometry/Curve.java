package geometry;

/**
 * A direction in 3D space, such as an axis or the tangent of a path.
 */
public interface Curve extends Direction {

	/**
	 * Turns the direction around, in place.
	 */
	void negate();

	/**
	 * Turns the direction around, in place.
	 */
	default void reverse() {
		// Implementers need only negate; reverse always does the same thing.
		negate();
	}
}
