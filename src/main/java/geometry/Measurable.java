package geometry;

/**
 * A point in a plane, such as a pixel of an image, that distances are measured between.
 */
public interface Measurable {

	/**
	 * Distances between two points are taken from these two values alone.
	 */
	double getX();

	double getY();
}
