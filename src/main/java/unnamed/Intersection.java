package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector32;

/**
 * Where a ray meets a face of a shape (a {@link Candidate} at the point in the world): the point and the normal of the face there, kept in the frame of the shape
 * and answered in the world through the transform that places the shape, the colour of the shape and the normal as {@link Sampler#encode} packs it.
 */
public class Intersection implements Candidate, PickResult {

	private Point32 point;
	private final Vector32 normal;
	/**
	 * Only stored here; getNormal answers from the vector given to the constructor.
	 */
	private int encodedNormal;
	private int color;
	private Matrix4 transform;

	public Intersection(Point32 point, Vector32 normal) {
		this.point = point;
		this.normal = normal;
	}

	/** The point that was hit, in the world. */
	@Override
	public Point32 getPoint() {
		return getWorldPoint();
	}

	public void setPoint(Point32 point) {
		this.point = point;
	}

	/** The point that was hit, moved into the world by the transform of the shape. */
	public Point32 getWorldPoint() {
		if (transform == null) {
			// A copy, so callers can't change the stored point.
			return new Point32(point);
		}
		Point3f world = new Point3f(point);
		transform.transform(world);
		return new Point32(world);
	}

	@Override
	public Point32 getPosition() {
		return getWorldPoint();
	}

	/** A copy of the normal of the face that was hit, in the world; null where it is not known. */
	@Override
	public Vector32 getNormal() {
		// Copied before it is turned, so the stored normal stays in the frame of the shape.
		Vector32 world = normal != null ? new Vector32(normal) : null;
		if (world != null && transform != null) {
			transform.transform(world);
		}
		return world;
	}

	public void setNormal(int encodedNormal) {
		this.encodedNormal = encodedNormal;
	}

	@Override
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setTransform(Matrix4 transform) {
		// Kept by reference: a later change of the matrix changes what the point and normal
		// answer.
		this.transform = transform;
	}
}
