package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * What the label of a shape shows of the shape paired with it: how far apart the two stand.
 */
public class TransferUtil {
	public static final String DISTANCE = "pairDistance";
	public static final String ELEVATION = "pairElevation";
	public static final String GAP = "pairGap";

	/**
	 * The values of the pair of shapes: the distance and the elevation between their own frames ({@code local},
	 * {@code otherLocal}), in the world frame of the first, and the gap between their edges along its x axis; null
	 * where either has no frame.
	 */
	public static Attributes2 mergeAttributes(AxisFrame world, AxisFrame otherWorld, AxisFrame local,
			AxisFrame otherLocal, double width, double height, double otherWidth, double otherHeight, Viewport project) {
		// A shape's own frame comes first; its world frame stands in only where it has none.
		AxisFrame own = local != null ? local : world;
		AxisFrame other = otherLocal != null ? otherLocal : otherWorld;
		if (own == null || other == null || world == null) {
			return null;
		}
		Point32 a = new Point32(own.getOrigin());
		Point32 b = new Point32(other.getOrigin());
		// The offset between the origins is mapped into the first shape's world frame, so x and y
		// lie along its axes.
		Vector3 offset = world.mapVector(b.x - a.x, b.y - a.y, b.z - a.z);
		Attributes2 attrs = new Attributes2();
		attrs.put(DISTANCE, Math.abs(offset.x));
		attrs.put(ELEVATION, Math.abs(offset.y));
		// Example: an x offset of 5 with widths 2 and 4 gives 5 - 3 = 2. Overlapping shapes give
		// 0, never a negative gap.
		attrs.put(GAP, Math.max(0.0, Math.abs(offset.x) - (width + otherWidth) / 2));
		return attrs;
	}
}
