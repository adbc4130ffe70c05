package unnamed;

import geometry.Point2;
import geometry.Point32;

/**
 * The extent of points in a plane, as a rectangle that grows to hold each point added; empty until a point is added.
 */
public class ExtentBuilder {

	/**
	 * The infinite start makes min greater than max, so the extent is empty until a point is
	 * added; the first point then sets all four bounds.
	 */
	private double minX = Double.POSITIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;

	public void addCoordinates(double x, double y) {
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
	}

	/** Adds the x and y of the point. */
	public void addPoint(Point32 point) {
		addCoordinates(point.x, point.y);
	}

	/** Grows the extent by the margin on every side. */
	public void expand(double margin) {
		// An empty extent stays empty. A negative margin shrinks it, and shrinking past its middle
		// leaves min above max, which counts as empty.
		if (hasExtent(this)) {
			minX -= margin;
			minY -= margin;
			maxX += margin;
			maxY += margin;
		}
	}

	/**
	 * On an empty extent both coordinates are infinite.
	 */
	public Point2 getMin() {
		return new Point2(minX, minY);
	}

	public Point2 getMax() {
		return new Point2(maxX, maxY);
	}

	/** @return the area of the extent; 0 where it is empty */
	public double getArea() {
		// A single point has an extent, but its area is 0.
		return hasExtent(this) ? (maxX - minX) * (maxY - minY) : 0.0;
	}

	/** @return true where there is an extent and a point was added to it */
	public static boolean hasExtent(ExtentBuilder extent) {
		// A single point counts, with min equal to max. A NaN coordinate makes every comparison
		// false, so the extent stays empty for good.
		return extent != null && extent.minX <= extent.maxX && extent.minY <= extent.maxY;
	}

	/** @return the extent that both extents cover; empty where they don't overlap */
	public static ExtentBuilder intersection(ExtentBuilder a, ExtentBuilder b) {
		ExtentBuilder result = new ExtentBuilder();
		if (hasExtent(a) && hasExtent(b)) {
			double minX = Math.max(a.minX, b.minX);
			double minY = Math.max(a.minY, b.minY);
			double maxX = Math.min(a.maxX, b.maxX);
			double maxY = Math.min(a.maxY, b.maxY);
			// Extents that only touch share an edge and give an extent of area 0, not an empty
			// one.
			if (minX <= maxX && minY <= maxY) {
				result.addCoordinates(minX, minY);
				result.addCoordinates(maxX, maxY);
			}
		}
		return result;
	}

	public static double intersectionArea(ExtentBuilder a, ExtentBuilder b) {
		return intersection(a, b).getArea();
	}
}
