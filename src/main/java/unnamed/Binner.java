package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point2;

/**
 * Rasterises a polygon of the plane: marks the bins of a square raster that lie inside it.
 */
public final class Binner {

	public static final String COUNT_X = "countX";
	public static final String COUNT_Y = "countY";
	public static final String MIN_X = "minX";
	public static final String MIN_Y = "minY";
	public static final String MASK = "mask";

	private Binner() {
	}

	/**
	 * Rasterises {@code polygon} with bins of edge {@code step}: the number of bins along x ({@link #COUNT_X}) and y
	 * ({@link #COUNT_Y}), the centre of the first bin ({@link #MIN_X}, {@link #MIN_Y}) and for each bin, x first,
	 * whether its centre lies inside ({@link #MASK}); null where the polygon has fewer than 3 points.
	 */
	public static Map<String, Object> bin(List<Point2> polygon, double step) {
		// !(step > 0) also rejects a NaN step. A zero step would divide by zero below.
		if (polygon == null || polygon.size() < 3 || !(step > 0)) {
			return null;
		}
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		for (Point2 p : polygon) {
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		// Width 10 with step 3 gives 1 + 3 = 4 bins, centred at minX + 0, 3, 6, 9. The last centre
		// never passes maxX.
		int countX = 1 + (int) ((maxX - minX) / step);
		int countY = 1 + (int) ((maxY - minY) / step);
		boolean[] mask = new boolean[countX * countY];
		for (int i = 0; i < countX; i++) {
			for (int j = 0; j < countY; j++) {
				// x varies fastest. With countX 4, bin (1, 2) is at index 1 + 2 * 4 = 9.
				mask[i + j * countX] = contains(polygon, minX + i * step, minY + j * step);
			}
		}
		Map<String, Object> result = new HashMap<>();
		result.put(COUNT_X, countX);
		result.put(COUNT_Y, countY);
		result.put(MIN_X, minX);
		result.put(MIN_Y, minY);
		result.put(MASK, mask);
		return result;
	}

	/** Even-odd test; points on the edges count as inside. */
	private static boolean contains(List<Point2> polygon, double x, double y) {
		boolean inside = false;
		// j trails i, so the first edge joins the last point to the first and the polygon is
		// always closed.
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			Point2 a = polygon.get(i), b = polygon.get(j);
			// The edge test comes first, so a point on the boundary counts as inside whatever the
			// crossing count says.
			if (onSegment(a, b, x, y)) {
				return true;
			}
			// The straddle test ensures a.y != b.y, so the division never divides by zero.
			// Horizontal edges never toggle.
			if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	private static boolean onSegment(Point2 a, Point2 b, double x, double y) {
		double cross = (b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x);
		double length = Math.hypot(b.x - a.x, b.y - a.y);
		// The collinearity tolerance grows with the edge length. The range check allows 1e-12 of
		// slack for rounding.
		return Math.abs(cross) <= 1e-9 * Math.max(1, length)
				&& x >= Math.min(a.x, b.x) - 1e-12 && x <= Math.max(a.x, b.x) + 1e-12
				&& y >= Math.min(a.y, b.y) - 1e-12 && y <= Math.max(a.y, b.y) + 1e-12;
	}
}
