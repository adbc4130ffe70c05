package unnamed;

import java.util.Objects;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;

import geometry.Matrix4d;
import geometry.Point2;
import geometry.Point32;
import geometry.Vector3;

/**
 * The part of the view that a projection patch covers: seen from its position along its normal, with its direction
 * as up, it spans half angles in x and y between a near and a far distance. Points are measured in the patch's plane
 * at distance 1, where the patch covers -tan(half angle)..tan(half angle) on each axis.
 */
public class PatchSurface {
	private final Point32 position;
	private final Vector3 normal;
	private final Vector3 direction;
	private final Vector3 right;
	private final double halfAngleX;
	private final double halfAngleY;
	private final double near;
	private final double far;

	public PatchSurface(Point32 position, Vector3 normal, Vector3 direction, double halfAngleX, double halfAngleY,
			double near, double far) {
		this.position = new Point32(position);
		this.normal = new Vector3(normal);
		this.normal.normalize();
		Vector3 up = new Vector3(direction);
		// Removes the part of the direction along the normal, so up is perpendicular to the
		// normal. A direction parallel to the normal leaves a zero vector.
		up.scaleAdd(-up.dot(this.normal), this.normal, up);
		up.normalize();
		this.direction = up;
		this.right = new Vector3();
		// right = up × normal. With up and normal of unit length and perpendicular, this completes
		// the frame that toLocal uses.
		this.right.cross(this.direction, this.normal);
		this.halfAngleX = halfAngleX;
		this.halfAngleY = halfAngleY;
		this.near = near;
		this.far = far;
	}

	/** The patch moved and turned by {@code transform}. */
	public PatchSurface(PatchSurface source, Matrix4d transform) {
		// Angles and distances stay as they are. Only the position, normal and direction are
		// transformed, and the direction is made perpendicular to the transformed normal again.
		this(transformed(source.position, transform), transformedVector(source.normal, transform),
				transformedVector(source.direction, transform), source.halfAngleX, source.halfAngleY, source.near,
				source.far);
	}

	private static Point32 transformed(Point32 point, Matrix4d transform) {
		Point32 result = new Point32(point);
		transform.transform(result);
		return result;
	}

	private static Vector3 transformedVector(Vector3 vector, Matrix4d transform) {
		Vector3 result = new Vector3(vector);
		transform.transform(result);
		return result;
	}

	public Point32 getPosition() {
		return position;
	}

	public Vector3 getNormal() {
		return normal;
	}

	public Vector3 getDirection() {
		return direction;
	}

	/** @return the full angles that the patch spans in x and y */
	public Point2 getSize() {
		return new Point2(2 * halfAngleX, 2 * halfAngleY);
	}

	public double getNear() {
		return near;
	}

	public double getFar() {
		return far;
	}

	/** @return the extent of the patch in its plane */
	public ExtentBuilder getBounds() {
		ExtentBuilder bounds = new ExtentBuilder();
		// The corners lie at ±tan of the half angles, so at 45° the patch covers -1..1 on that
		// axis.
		bounds.addCoordinates(-Math.tan(halfAngleX), -Math.tan(halfAngleY));
		bounds.addCoordinates(Math.tan(halfAngleX), Math.tan(halfAngleY));
		return bounds;
	}

	/** @return the area of the patch in its plane */
	public double getArea() {
		return getBounds().getArea();
	}

	/** @return the coordinates of {@code point} along the patch's right, up and normal */
	private double[] toLocal(double x, double y, double z) {
		// Projects the offset from the position onto right, up and normal. These are orthonormal,
		// so distances are kept.
		double dx = x - position.x, dy = y - position.y, dz = z - position.z;
		return new double[] { dx * right.x + dy * right.y + dz * right.z,
				dx * direction.x + dy * direction.y + dz * direction.z, dx * normal.x + dy * normal.y + dz * normal.z };
	}

	/**
	 * Adds the corners of {@code box}, as seen in the patch's plane, to {@code extent}.
	 *
	 * @return false where a corner lies nearer than the near distance, so that the box can't be projected
	 */
	public boolean project(BoundingBox2 box, ExtentBuilder extent) {
		for (geometry.Point3f corner : box.getCorners(false)) {
			double[] local = toLocal(corner.x, corner.y, corner.z);
			// A corner nearer than near, or behind the patch, would divide by a small or negative
			// depth, so the whole box is refused.
			if (local[2] < near) {
				return false;
			}
			// Perspective division: a corner at local (2, 1, 4) lands at (0.5, 0.25).
			extent.addCoordinates(local[0] / local[2], local[1] / local[2]);
		}
		return true;
	}

	/** @return whether {@code box} lies inside the patch, outside it, or partly; unknown where it can't be projected */
	public Inclusion classify(BoundingBox2 box) {
		ExtentBuilder extent = new ExtentBuilder();
		if (!project(box, extent)) {
			return Inclusion.UNKNOWN;
		}
		ExtentBuilder bounds = getBounds();
		double covered = ExtentBuilder.intersectionArea(extent, bounds);
		// No overlap with the patch's bounds means the box is excluded.
		if (covered <= 0) {
			return Inclusion.EXCLUDED;
		}
		// Included only when the whole projected extent lies within the bounds.
		return covered >= extent.getArea() ? Inclusion.INCLUDED : Inclusion.PARTIALLY;
	}

	public boolean intersects(BoundingBox2 box) {
		return classify(box) != Inclusion.EXCLUDED;
	}

	/** @return whether the sphere around {@code center} of {@code radius} may meet the patch's volume */
	public boolean intersectsSphere(Point32 center, double radius) {
		double[] local = toLocal(center.x, center.y, center.z);
		// Rejects spheres that lie wholly before near or beyond far along the normal.
		if (local[2] + radius < near || local[2] - radius > far) {
			return false;
		}
		// Takes the sphere's farthest depth, which widens the test, so spheres that just miss can
		// still count as meeting.
		double depth = Math.max(local[2] + radius, 0);
		// Widens the half width at that depth by the radius. At depth 10, 45° and radius 1, |x| up
		// to 11 passes.
		return Math.abs(local[0]) <= depth * Math.tan(halfAngleX) + radius
				&& Math.abs(local[1]) <= depth * Math.tan(halfAngleY) + radius;
	}

	/** @return a group that draws the outline of the patch's volume */
	public BranchGroup createGroup() {
		BranchGroup group = new BranchGroup();
		// Lets updateGroup replace the outline while the group is live.
		group.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		group.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		group.setCapability(BranchGroup.ALLOW_DETACH);
		group.addChild(createOutline());
		return group;
	}

	/** Draws the outline of the patch's volume anew in {@code group}. */
	public void updateGroup(BranchGroup group) {
		group.removeAllChildren();
		group.addChild(createOutline());
	}

	private Shape3D createOutline() {
		double tanX = Math.tan(halfAngleX), tanY = Math.tan(halfAngleY);
		// The signs go round the rectangle, so consecutive corners share an edge.
		double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		Point3d[] corners = new Point3d[4];
		for (int i = 0; i < 4; i++) {
			Point3d corner = new Point3d(position);
			// The corners lie on the far plane: far along the normal, then far·tan along right and
			// up.
			corner.scaleAdd(far, normal, corner);
			corner.scaleAdd(far * signs[i][0] * tanX, right, corner);
			corner.scaleAdd(far * signs[i][1] * tanY, direction, corner);
			corners[i] = corner;
		}
		// Four vertices per corner, 16 in all: position to the corner, and the corner to the next
		// one.
		LineArray lines = new LineArray(16, LineArray.COORDINATES);
		for (int i = 0; i < 4; i++) {
			lines.setCoordinate(4 * i, position);
			lines.setCoordinate(4 * i + 1, corners[i]);
			lines.setCoordinate(4 * i + 2, corners[i]);
			lines.setCoordinate(4 * i + 3, corners[(i + 1) % 4]);
		}
		return new Shape3D(lines);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PatchSurface)) {
			return false;
		}
		PatchSurface that = (PatchSurface) o;
		// Doubles are compared exactly, so copies that differ by rounding are unequal.
		return position.equals(that.position) && normal.equals(that.normal) && direction.equals(that.direction)
				&& halfAngleX == that.halfAngleX && halfAngleY == that.halfAngleY && near == that.near
				&& far == that.far;
	}

	@Override
	public int hashCode() {
		return Objects.hash(position, normal, direction, halfAngleX, halfAngleY, near, far);
	}
}
