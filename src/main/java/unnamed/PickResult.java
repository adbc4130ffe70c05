package unnamed;

import geometry.Point32;

/**
 * The result of a pick: the point that was hit.
 */
public interface PickResult {
	/** @return the point that was hit, in world coordinates */
	Point32 getPoint();
}
