package unnamed;

import geometry.Point32;
import geometry.Positionable;

/**
 * A point sampled on the surface of the scene's geometry.
 */
public interface SurfacePoint extends Positionable {

	Point32 getPosition();

	/**
	 * Each call reads getPosition() again, so it must never return null.
	 */
	@Override
	default double getX() {
		return getPosition().x;
	}

	@Override
	default double getY() {
		return getPosition().y;
	}

	@Override
	default double getZ() {
		return getPosition().z;
	}
}
