package unnamed;

import java.util.List;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector32;

/**
 * The vertices of a shape that an edit works on: it gives their points and directions by name, and records where
 * the edit moves each of them.
 */
public interface Selection3 {

	/** The points kept under {@code key}, taken by {@code transform} where it is given. */
	List<Point3f> getPoints(String key, Matrix4 transform);

	/** The direction kept under {@code key} at the point {@code index}, taken by {@code transform} where given. */
	Vector32 getVector(String key, int index, Matrix4 transform);

	/** Records that the vertex {@code index} moves to {@code point}. */
	void record(int index, Point32 point);
}
