package unnamed;

import geometry.Point32;

/**
 * The chain of objects and points that a pick went through, from the picked root to the picked point.
 */
public interface PickPath {

	/** Marks picks made on the pixels of a 2D view rather than in the scene. */
	PickPath PIXEL_SELECT = new PickPathImpl();

	/** Appends an object or a point to the path. */
	void add(Object step);

	/** @return the last point of the path, or {@code null} */
	Point32 getEnd();
}
