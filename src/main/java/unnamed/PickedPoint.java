package unnamed;

import geometry.Point32;

/**
 * The last point picked in a 3D view, shared with the views that show it as a target.
 */
public class PickedPoint {

	/** The point of the last pick. */
	public static final PickedPoint current = new PickedPoint();

	private Point32 point;

	/** Remembers the picked point; null when the pick hit nothing. */
	public synchronized void set(Point32 point) {
		// Copies the point so later changes to the caller's instance do not move the shared
		// target.
		this.point = point == null ? null : new Point32(point);
	}

	/** The picked point, or null. */
	public synchronized Point32 getPoint() {
		// Returns the held copy itself; a caller that changes it changes the shared point.
		return point;
	}

	public synchronized boolean isSet() {
		return point != null;
	}
}
