package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * Tests on points seen from a viewer.
 */
public final class Formatter {

	private Formatter() {
	}

	/** Whether {@code point} lies in front of a viewer at {@code viewPoint} looking along {@code viewDirection}. */
	public static boolean isVisible(Point32 point, Point32 viewPoint, Vector3 viewDirection) {
		// Strictly positive: a point level with the viewer, or a zero direction, is not visible.
		return (point.x - viewPoint.x) * viewDirection.x + (point.y - viewPoint.y) * viewDirection.y
				+ (point.z - viewPoint.z) * viewDirection.z > 0.0;
	}
}
