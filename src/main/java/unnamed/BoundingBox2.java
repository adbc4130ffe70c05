package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Point32;
import geometry.Point3f;

/**
 * An axis-aligned box that grows to hold the points put in it; empty until the first one. X is the width, Y the
 * height (up) and Z the depth.
 */
public class BoundingBox2 implements geometry.Bounds, Box3 {

	/**
	 * An empty box has min at +infinity and max at -infinity, so the first point sets both bounds
	 * and hasPoints fails until then.
	 */
	private double minX, minY, minZ, maxX, maxY, maxZ;

	/** The frame whose local coordinates the box is taken in, or null for the world's. */
	private final AxisFrame frame;

	public BoundingBox2() {
		this.frame = null;
		// Needed because fields left at 0 would make the box already hold the origin.
		reset();
	}

	/** An empty box in the local coordinates of {@code frame}: each point put in is first taken into them. */
	public BoundingBox2(AxisFrame frame) {
		this.frame = frame;
		reset();
	}

	public BoundingBox2(BoundingBox2 other) {
		// The bounds of other are already in this frame, so include copies them without converting
		// them again.
		this.frame = other.frame;
		reset();
		include(other);
	}

	/** Whether {@code box} is there and holds a point. */
	public static boolean isValid(BoundingBox2 box) {
		return box != null && box.hasPoints();
	}

	public static boolean isUsable(BoundingBox2 box) {
		return isValid(box);
	}

	/** Makes the box empty again. */
	public void reset() {
		minX = minY = minZ = Double.POSITIVE_INFINITY;
		maxX = maxY = maxZ = Double.NEGATIVE_INFINITY;
	}

	public boolean hasPoints() {
		// A NaN coordinate turns a bound into NaN, since Math.min and Math.max pass NaN on. The
		// box then reads as empty until reset.
		return minX <= maxX && minY <= maxY && minZ <= maxZ;
	}

	public BoundingBox2 copy() {
		return new BoundingBox2(this);
	}

	// ---- growing

	public void includePoint(double x, double y, double z) {
		if (this.frame != null) {
			// Bounds are kept in the frame's coordinates, not the world's.
			Point32 local = this.frame.toLocal(new Point32(x, y, z));
			x = local.x;
			y = local.y;
			z = local.z;
		}
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		minZ = Math.min(minZ, z);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
		maxZ = Math.max(maxZ, z);
	}

	public void includeCoordinates(double x, double y, double z) {
		includePoint(x, y, z);
	}

	public void include(float x, float y, float z) {
		includePoint(x, y, z);
	}

	public void includePoint(Tuple3d point) {
		includePoint(point.x, point.y, point.z);
	}

	public void include(Point32 point) {
		includePoint(point);
	}

	public void include(Tuple3f point) {
		includePoint(point.x, point.y, point.z);
	}

	public void include(List<? extends Tuple3f> points) {
		points.forEach(this::include);
	}

	/** Grows to hold {@code other} too. */
	public void includeSample(geometry.Positionable point) {
		includePoint(point.getX(), point.getY(), point.getZ());
	}

	public void addAll(List<? extends geometry.Positionable> points) {
		for (geometry.Positionable point : points) {
			includeSample(point);
		}
	}

	public void include(BoundingBox2 other) {
		// A null or empty box is ignored. The bounds are taken as they are, with no conversion
		// between frames.
		if (isValid(other)) {
			minX = Math.min(minX, other.minX);
			minY = Math.min(minY, other.minY);
			minZ = Math.min(minZ, other.minZ);
			maxX = Math.max(maxX, other.maxX);
			maxY = Math.max(maxY, other.maxY);
			maxZ = Math.max(maxZ, other.maxZ);
		}
	}

	public void merge(BoundingBox2 other) {
		include(other);
	}

	/** Moves each side out by {@code x}, {@code y} and {@code z}. */
	public void expand(double x, double y, double z) {
		// An empty box stays empty. Negative margins shrink the box, and past the centre min
		// passes max, so the box reads as empty.
		if (hasPoints()) {
			minX -= x;
			minY -= y;
			minZ -= z;
			maxX += x;
			maxY += y;
			maxZ += z;
		}
	}

	public void expand(double margin) {
		expand(margin, margin, margin);
	}

	/** Grows or shrinks the box by {@code factor} around its center. */
	public void scale(double factor) {
		// Factor 2 on width 4 gives f = 0.5, so each side moves out by 2 and the width becomes 8.
		// Factor 1 changes nothing, and factor 0 collapses the box to its centre.
		double f = (factor - 1) / 2;
		expand(getWidth() * f, getHeight() * f, getDepth() * f);
	}

	/** Makes the box flat at the height {@code level}. */
	public void setLevel(double level) {
		// On an empty box x and z stay infinite, so the box stays empty.
		minY = maxY = level;
	}

	/** The box that holds this one moved by {@code matrix}; a copy where there is none. */
	public BoundingBox2 transform(Matrix4d matrix) {
		// The result has no frame. The corners are in this box's coordinates.
		BoundingBox2 result = new BoundingBox2();
		if (!hasPoints()) {
			return result;
		}
		// All eight corners are used so that a rotated box is still enclosed. Corners pass through
		// float, so large coordinates lose precision.
		for (Point3f corner : getCorners(false)) {
			Point3d point = new Point3d(corner);
			if (matrix != null) {
				matrix.transform(point);
			}
			result.includePoint(point);
		}
		return result;
	}

	// ---- reading

	public Point32 getMin() {
		return new Point32(minX, minY, minZ);
	}

	public Point32 getMax() {
		return new Point32(maxX, maxY, maxZ);
	}

	@Override
	public Point32 getLower() {
		return getMin();
	}

	@Override
	public Point32 getUpper() {
		return getMax();
	}

	public Point32 min() {
		return getMin();
	}

	public Point32 max() {
		return getMax();
	}

	public Point32 getMinCorner() {
		return getMin();
	}

	public Point32 getMaxCorner() {
		return getMax();
	}

	public Point32 getOrigin() {
		return getMin();
	}

	/** A copy of {@code box}, or an empty box where it is null. */
	/**
	 * The box, in the coordinates of {@code world}, of the {@code width} by {@code height} rectangle about the origin
	 * of {@code local}, in its plane.
	 */
	public static BoundingBox2 ofFrame(AxisFrame local, AxisFrame world, double width, double height) {
		BoundingBox2 box = new BoundingBox2();
		for (Point3f corner : local.getCorners(0, 0, 0, width, height)) {
			// The result has no frame, so the corners are converted through world before they are
			// included.
			box.include(world.toLocal(new Point32(corner)));
		}
		return box;
	}

	public static BoundingBox2 copyOf(BoundingBox2 box) {
		// A null box gives an empty one.
		return box != null ? new BoundingBox2(box) : new BoundingBox2();
	}

	public Point32 center() {
		return getCenter();
	}

	public Point32 getCenter() {
		// On an empty box every coordinate is NaN, since infinity minus infinity is undefined.
		return new Point32((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
	}

	public Point32 getPosition() {
		return getCenter();
	}

	public double getWidth() {
		// An empty box measures 0 here, not -infinity.
		return hasPoints() ? maxX - minX : 0;
	}

	public double getHeight() {
		return hasPoints() ? maxY - minY : 0;
	}

	public double getDepth() {
		return hasPoints() ? maxZ - minZ : 0;
	}

	public double getSizeX() {
		return getWidth();
	}

	public double getSizeY() {
		return getHeight();
	}

	public double getSizeZ() {
		return getDepth();
	}

	public double getExtentX() {
		return getWidth();
	}

	public double getExtentY() {
		return getHeight();
	}

	public double getExtentZ() {
		return getDepth();
	}

	public double halfSizeX() {
		return getWidth() / 2;
	}

	public double halfSizeY() {
		return getHeight() / 2;
	}

	/** The length of the diagonal. */
	public double getDiameter() {
		double w = getWidth(), h = getHeight(), d = getDepth();
		// Sides 3, 4 and 0 give 5. An empty box gives 0.
		return Math.sqrt(w * w + h * h + d * d);
	}

	public double getSize() {
		return getDiameter();
	}

	public double getRadius() {
		return getDiameter() / 2;
	}

	/** The corners of the box: the four at its bottom where {@code bottomOnly}, else all eight. */
	public Point3f[] getCorners(boolean bottomOnly) {
		List<Point3f> corners = new ArrayList<>();
		// The order is y, then x, then z: the four bottom corners come first (0 to 3), then the
		// top ones (4 to 7). An empty box gives infinite corners.
		for (double y : bottomOnly ? new double[] { minY } : new double[] { minY, maxY }) {
			for (double x : new double[] { minX, maxX }) {
				for (double z : new double[] { minZ, maxZ }) {
					Point3f corner = new Point3f();
					corner.set((float) x, (float) y, (float) z);
					corners.add(corner);
				}
			}
		}
		return corners.toArray(new Point3f[0]);
	}

	/** The corners as {@link #getCorners(boolean)} gives them, less {@code offset}. */
	public List<Point32> getCorners(Point32 offset, boolean bottomOnly) {
		List<Point32> corners = new ArrayList<>();
		for (Point3f corner : getCorners(bottomOnly)) {
			Point32 point = new Point32(corner.x, corner.y, corner.z);
			point.sub(offset);
			corners.add(point);
		}
		return corners;
	}

	// ---- tests

	public boolean intersects(BoundingBox2 other) {
		// Touching faces count as intersecting. An empty box never intersects anything.
		return isValid(this) && isValid(other) && minX <= other.maxX && other.minX <= maxX && minY <= other.maxY
				&& other.minY <= maxY && minZ <= other.maxZ && other.minZ <= maxZ;
	}

	/** As {@link #intersects(BoundingBox2)}, for a box given by its lowest and highest corners. */
	public boolean intersects(Box3 other) {
		if (Box3.isEmpty(other) || !isValid(this)) {
			return false;
		}
		Point32 lower = other.getLower();
		Point32 upper = other.getUpper();
		return minX <= upper.x && lower.x <= maxX && minY <= upper.y && lower.y <= maxY && minZ <= upper.z
				&& lower.z <= maxZ;
	}

	/** Whether the box holds {@code point}, first moved by {@code matrix} where there is one. */
	public boolean contains(Tuple3d point, Matrix4d matrix) {
		Point3d p = new Point3d(point);
		if (matrix != null) {
			matrix.transform(p);
		}
		// Edges count as inside. The point is compared against the stored bounds without passing
		// through the frame, and an empty box never holds anything.
		return p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY && p.z >= minZ && p.z <= maxZ;
	}

	/**
	 * How the surface of the projection lies in the box: PARTIALLY where it passes within the box's radius of its
	 * centre, else EXCLUDED; the outline's indices and the last argument narrow nothing.
	 */
	public Inclusion overlap(Projection projection, List<Integer> indices, Object options) {
		Point32 c = getCenter();
		// isValid comes first, so the NaN centre of an empty box never reaches the projection.
		return isValid(this) && projection.distance(c.x, c.y, c.z) <= getRadius() ? Inclusion.PARTIALLY
				: Inclusion.EXCLUDED;
	}

	/** How far the point is from the box; 0 inside it. */
	public double distanceTo(double x, double y, double z) {
		// For a box from 0 to 1, x = 3 gives dx = 2. On an empty box the distance is infinite.
		double dx = Math.max(0, Math.max(minX - x, x - maxX));
		double dy = Math.max(0, Math.max(minY - y, y - maxY));
		double dz = Math.max(0, Math.max(minZ - z, z - maxZ));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	@Override
	public String toString() {
		// An empty box prints infinities.
		return "[" + minX + ", " + minY + ", " + minZ + " .. " + maxX + ", " + maxY + ", " + maxZ + "]";
	}
}
