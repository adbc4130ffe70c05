package unnamed;

import geometry.Matrix;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.ZoneInfo;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/**
 * A measured segment: a cylinder of a width between two end points, as a tape or a scan measures it. Where
 * {@code world} is given, its values are those in the world; else those in its own frame.
 */
public class RawMeasure extends Element3 implements Mark {

	/**
	 * After setEndpoints, these two points are the very objects at vertices 0 and 1, and setPoint
	 * keeps it that way.
	 */
	private final Point32[] ends = { new Point32(), new Point32() };
	private double width;
	/**
	 * Both ends are capped by default.
	 */
	private boolean[] capped = { true, true };
	private ItemOptions options = new ItemOptions(false, false, false);
	private LengthUnit unit = LengthUnit.METRE;
	/**
	 * -1 means that no row is selected. reset() restores it.
	 */
	private int selectedRow = -1;
	private ZoneInfo material;

	public RawMeasure() {
	}

	public RawMeasure(Application2 application, Viewport viewport) {
		super(application, viewport);
	}

	// ---- the segment

	public void setEndpoints(Point32 start, Point32 end, double width) {
		// The points are copied, so later changes to the caller's points do not move the segment.
		ends[0] = new Point32(start);
		ends[1] = new Point32(end);
		this.width = width;
		// The vertices always hold exactly the two ends, which the bounds are computed from.
		vertices.clear();
		vertices.add(ends[0]);
		vertices.add(ends[1]);
		computeBounds();
	}

	/** Sets the segment by its end points and its radius. */
	public void setSegment(Point32 start, Point32 end, double radius) {
		// The width is the diameter: a radius of 0.5 gives a width of 1.
		setEndpoints(start, end, 2 * radius);
	}

	public void setAxis(Point32 top, Point32 bottom, double radius) {
		setSegment(top, bottom, radius);
	}

	public void setEnds(Point32 start, Point32 end, double radius) {
		setSegment(start, end, radius);
	}

	public void setPoint(int index, Point32 point) {
		// The bounds are not updated here, so call recompute() afterwards. This needs setEndpoints
		// to have filled both vertices first.
		ends[index] = new Point32(point);
		vertices.set(index, ends[index]);
	}

	/** Which ends are closed by a cap. */
	public void setFlags(boolean[] capped) {
		// The array is cloned, so later changes to the caller's array have no effect.
		this.capped = capped.clone();
	}

	public Point32 getPoint(int index, boolean world) {
		Point32 point = new Point32(ends[index]);
		if (world) {
			// The transform is applied to a copy, and the stored ends stay in the segment's own
			// frame.
			Matrix4d m = new Matrix4d(getCombinedTransform());
			m.transform(point);
		}
		return point;
	}

	public Point32 endpoint(int index, boolean world) {
		return getPoint(index, world);
	}

	public Point32 getEndPoint(int index, boolean world) {
		return getPoint(index, world);
	}

	public Point3f getEndVertex(int index, boolean world) {
		Point32 p = getPoint(index, world);
		// The coordinates are narrowed to float, which can lose precision on large values.
		return new Point3f(new org.jogamp.vecmath.Point3f((float) p.x, (float) p.y, (float) p.z));
	}

	public Point3f getCenter(boolean world) {
		Point32 a = getPoint(0, world);
		Point32 b = getPoint(1, world);
		return new Point3f(new org.jogamp.vecmath.Point3f((float) (a.x + b.x) / 2, (float) (a.y + b.y) / 2,
				(float) (a.z + b.z) / 2));
	}

	/** The vector from the first end to the second. */
	public Vector3 getAxis(boolean world) {
		Point32 a = getPoint(0, world);
		Point32 b = getPoint(1, world);
		return new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
	}

	/** The unit vector from the first end to the second. */
	public Vector3 getDirection(boolean world) {
		Vector3 axis = getAxis(world);
		// A zero-length axis is returned as a zero vector, because normalizing it would give NaN.
		if (axis.length() > 0) {
			axis.normalize();
		}
		return axis;
	}

	/** The components of {@link #getDirection}, as texts. */
	public List<String> getDirections(boolean world) {
		Vector3 d = getDirection(world);
		List<String> result = new ArrayList<>();
		result.add(String.valueOf((float) d.x));
		result.add(String.valueOf((float) d.y));
		result.add(String.valueOf((float) d.z));
		return result;
	}

	public AxisFrame getPlacement() {
		AxisFrame frame = new AxisFrame();
		frame.setOrigin(ends[0]);
		// The placement uses the direction in the segment's own frame, with its origin at the
		// first end.
		frame.alignTo(getDirection(false), false);
		return frame;
	}

	public double getLength(boolean world) {
		return getAxis(world).length();
	}

	public double getWidth(boolean world) {
		// Both frames give the stored width.
		return width;
	}

	public float getDiameter(boolean world) {
		return (float) width;
	}

	/** How deep the segment reaches below its first end. */
	public float getDepthValue(boolean world) {
		Point32 a = getPoint(0, world);
		Point32 b = getPoint(1, world);
		// Only the z difference counts: ends at z 5 and 2 give 3.
		return (float) Math.abs(a.z - b.z);
	}

	/** The ratio of the width to the length; 0 for a segment without length. */
	public double computeRatio(boolean world) {
		double length = getLength(world);
		// For example, a width of 0.2 over a length of 4 gives 0.05.
		return length > 0 ? width / length : 0.0;
	}

	/** A copy of this, longer by {@code pad} at each end. */
	public RawMeasure expand(double pad) {
		RawMeasure copy = new RawMeasure(application, viewport);
		Vector3 d = getDirection(false);
		// The pad runs along the local direction, so a zero-length segment is not lengthened. A
		// negative pad shortens the segment.
		copy.setEndpoints(new Point32(ends[0].x - pad * d.x, ends[0].y - pad * d.y, ends[0].z - pad * d.z),
				new Point32(ends[1].x + pad * d.x, ends[1].y + pad * d.y, ends[1].z + pad * d.z), width);
		copy.setName(name, false);
		// The copy keeps the name and the matrix, so it sits where this one does.
		copy.matrix.set(matrix);
		return copy;
	}

	/**
	 * Cuts the segment where it leaves the first of the shapes {@code cuts} that it crosses within the bounds of
	 * {@code geometry}: the end that lies outside moves to the boundary; where {@code both}, the second end always.
	 */
	public void refine(List geometry, List cuts, boolean both, int depth) {
		for (Object cut : cuts) {
			if (!(cut instanceof Mark mark)) {
				continue;
			}
			double da = mark.signedDistance(ends[0].x, ends[0].y, ends[0].z);
			double db = mark.signedDistance(ends[1].x, ends[1].y, ends[1].z);
			// Ends on the same side, or an end exactly on the surface (product 0), mean this cut
			// is not crossed.
			if (da * db >= 0) {
				continue;
			}
			double lo = 0;
			double hi = 1;
			// Forty halvings narrow t to 2^-40 of the segment's length.
			for (int i = 0; i < 40; i++) {
				double t = (lo + hi) / 2;
				double d = mark.signedDistance(at(t).x, at(t).y, at(t).z);
				// lo stays on the first end's side of the cut, and hi on the second end's side.
				if ((d < 0) == (da < 0)) {
					lo = t;
				} else {
					hi = t;
				}
			}
			Point32 hit = at((lo + hi) / 2);
			// A crossing outside the bounds is skipped, and the next cut is tried.
			if (inside(geometry, hit)) {
				// Unless both is set, the end with the positive distance moves: the one outside
				// the cut.
				setPoint(both || db > 0 ? 1 : 0, hit);
				recompute();
				return;
			}
		}
	}

	private Point32 at(double t) {
		return new Point32(ends[0].x + t * (ends[1].x - ends[0].x), ends[0].y + t * (ends[1].y - ends[0].y),
				ends[0].z + t * (ends[1].z - ends[0].z));
	}

	private static boolean inside(List geometry, Point32 point) {
		for (Object box : geometry) {
			// Entries that are not boxes, and invalid boxes, are ignored. An empty list counts
			// every point as inside.
			if (box instanceof BoundingBox2 b && BoundingBox2.isValid(b)) {
				Point32 min = b.getMin();
				Point32 max = b.getMax();
				if (point.x < min.x || point.y < min.y || point.z < min.z || point.x > max.x || point.y > max.y
						|| point.z > max.z) {
					// The point must lie within every valid box.
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void recompute() {
		computeBounds();
	}

	/** The bounds of the cylinder: those of its segment, widened by half its width. */
	@Override
	public BoundingBox2 computeBounds() {
		BoundingBox2 box = super.computeBounds();
		// Widening by the radius makes the box cover the cylinder, not just its axis.
		box.expand(width / 2);
		return box;
	}

	public void reset() {
		selectedRow = -1;
		recompute();
	}

	public void setChangeType(ChangeType type, boolean quiet) {
		notifyChange(type, quiet);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	public LengthUnit getUnit() {
		return unit;
	}

	// ---- connections

	public void setOptions(ItemOptions options) {
		this.options = options;
	}

	public boolean isStartConnected() {
		return options.connectStart;
	}

	public boolean isEndConnected() {
		return options.connectEnd;
	}

	public boolean isConnectedAfterBuild() {
		return options.connectAfterBuild;
	}

	@Override
	public boolean isClosedShape() {
		// A segment of zero width is never closed.
		return capped[0] && capped[1] && width > 0;
	}

	@Override
	public double getVolume() {
		// This is π r² L with r = width / 2: a width of 2 and a length of 3 give 3π ≈ 9.42. The
		// caps add nothing.
		return Math.PI * width * width / 4 * getLength(false);
	}

	// ---- as a region: the cylinder of the width around the segment, rounded at its ends

	@Override
	public boolean contains(double x, double y, double z) {
		// Points on the surface count as inside.
		return signedDistance(x, y, z) <= 0;
	}

	/** The distance of the point (x, y, z) from the segment, less the radius: negative inside. */
	@Override
	public double signedDistance(double x, double y, double z) {
		Point32 a = ends[0];
		double dx = ends[1].x - a.x, dy = ends[1].y - a.y, dz = ends[1].z - a.z;
		double length2 = dx * dx + dy * dy + dz * dz;
		// For a zero-length segment, t = 0, so the region is a sphere around the first end.
		double t = length2 > 0 ? ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / length2 : 0;
		// Clamping t measures points beyond an end to that end, which rounds the caps.
		t = Math.max(0, Math.min(1, t));
		double px = x - (a.x + t * dx), py = y - (a.y + t * dy), pz = z - (a.z + t * dz);
		// The stored ends are used without the transform, so (x, y, z) must be given in the
		// segment's own frame.
		return Math.sqrt(px * px + py * py + pz * pz) - width / 2;
	}

	@Override
	public double boundDistance(double x, double y, double z) {
		// This is 0 inside, and the distance to the surface outside.
		return Math.max(0, signedDistance(x, y, z));
	}

	@Override
	public Inclusion classify(BoundingBox2 box) {
		if (!BoundingBox2.isValid(box)) {
			return Inclusion.EXCLUDED;
		}
		Point32 lo = box.getMin();
		Point32 hi = box.getMax();
		int inside = 0;
		// Bits 0, 1 and 2 of i choose min or max on x, y and z: i = 5 gives (hi.x, lo.y, hi.z).
		for (int i = 0; i < 8; i++) {
			if (contains((i & 1) == 0 ? lo.x : hi.x, (i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z)) {
				inside++;
			}
		}
		if (inside == 8) {
			return Inclusion.INCLUDED;
		}
		double cx = (lo.x + hi.x) / 2, cy = (lo.y + hi.y) / 2, cz = (lo.z + hi.z) / 2;
		double halfDiagonal = lo.distance(hi) / 2;
		// The cylinder can cut the box with no corner inside it. A surface within half the
		// diagonal of the centre therefore counts as a partial overlap.
		return inside > 0 || signedDistance(cx, cy, cz) <= halfDiagonal ? Inclusion.PARTIALLY : Inclusion.EXCLUDED;
	}

	@Override
	public ZoneInfo getMaterial() {
		return material;
	}

	@Override
	public void setMaterial(ZoneInfo material) {
		this.material = material;
	}

	/**
	 * The transform that maps the cube from -1 to 1 onto the cylinder of this, after {@code affineTransform}; where
	 * {@code extendedVolume}, the cylinder is taken one tenth larger.
	 */
	@Override
	public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume, boolean wobble,
			boolean antialiased) {
		double grow = extendedVolume ? 1.1 : 1.0;
		double half = getLength(false) / 2;
		ZoneInfo surface = new ZoneInfo();
		surface.setIdentity();
		// x and y are scaled to the radius and z to half the length. The shift by half maps cube z
		// from -1 to 1 onto 0 to the length.
		surface.setElement(0, 0, grow * width / 2);
		surface.setElement(1, 1, grow * width / 2);
		surface.setElement(2, 2, grow * half);
		// The shift is not grown. With extendedVolume and a length of 10, z runs from -0.5 to
		// 10.5.
		surface.setElement(2, 3, half);
		ZoneInfo placed = new ZoneInfo();
		// The placement comes after the local scaling: its origin is the first end, and z runs
		// along the axis.
		placed.set(getPlacement().toMatrix());
		placed.mul(surface);
		if (affineTransform != null) {
			ZoneInfo affine = new ZoneInfo();
			affine.setIdentity();
			// The affine part is applied last, on the left of the placed cylinder.
			affine.setRotationScale(affineTransform);
			affine.mul(placed);
			placed = affine;
		}
		return placed;
	}

	@Override
	public ZoneInfo getSurface(Matrix affineTransform, Attributes2 attributes, boolean extendedVolume, boolean wobble) {
		// antialiased defaults to false.
		return getSurface(affineTransform, attributes, extendedVolume, wobble, false);
	}
}
