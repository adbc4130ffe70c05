package unnamed;

import geometry.Point32;

/**
 * A point sampled on the surface of the scene's geometry.
 */
public interface SurfacePoint {

	Point32 getPosition();
}
