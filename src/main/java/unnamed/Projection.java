package unnamed;

import java.util.List;

/**
 * A projection of a shape's points onto a surface: the points that it keeps, and how far a point lies from it.
 */
public interface Projection {

	/** @return the indices of the projected points, in their order around the outline when {@code ordered} */
	List<Integer> indices(boolean ordered);

	/** @return whether the surface is defined, as it is not by points in a line */
	boolean isValid();

	/** @return the distance of the point from the surface */
	double distance(double x, double y, double z);
}
