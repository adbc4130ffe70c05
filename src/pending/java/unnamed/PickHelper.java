package unnamed;

import java.util.List;

import javafx.util.Pair;

import org.jogamp.java3d.Transform3D;

/**
 * Picking of the elements and points of a canvas.
 */
public final class PickHelper {

	private PickHelper() {
	}

	/**
	 * The index of the point nearest to the pixel, if it is near enough.
	 *
	 * @param threshold the largest distance in pixels
	 * @return the index, or -1 when no point is within the threshold
	 */
	public static int pickIndex(int x, int y, List<?> points, Transform3D transform, Appearance2 appearance,
			double threshold) {
		Pair<Integer, Double> nearest = Picker.nearest(x, y, points, transform, appearance, 1.0);
		return nearest != null && nearest.getValue() <= threshold ? nearest.getKey() : -1;
	}
}
