package unnamed;

import geometry.Point32;

/**
 * A pick that hit a point of the scene.
 */
public class PickPoint implements PickResult {
	private final Point32 point;

	public PickPoint(Point32 point) {
		// Stored as given, not copied, so changes the caller makes to the point show through.
		this.point = point;
	}

	@Override
	public Point32 getPoint() {
		return point;
	}
}
