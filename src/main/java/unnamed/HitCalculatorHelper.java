package unnamed;

import geometry.Point2;
import geometry.Point32;

/**
 * Picks points of the scene with the mouse.
 */
public final class HitCalculatorHelper {

	private HitCalculatorHelper() {
	}

	/**
	 * The distance in pixels from ({@code screenX}, {@code screenY}) to the point ({@code x}, {@code y}, {@code z}) as
	 * {@code view} shows it; infinite where it is more than {@code threshold} pixels.
	 */
	public static double distanceToPoint(int screenX, int screenY, double x, double y, double z, Appearance2 view,
			double threshold) {
		Point2 onScreen = view.toScreen(new Point32(x, y, z));
		if (onScreen == null) {
			// A point without a screen position counts as infinitely far, never as a hit.
			return Double.POSITIVE_INFINITY;
		}
		double distance = Math.hypot(onScreen.x - screenX, onScreen.y - screenY);
		// The threshold is inclusive. An offset of (3, 4) is 5 pixels and hits a threshold of 5.
		return distance <= threshold ? distance : Double.POSITIVE_INFINITY;
	}
}
