package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;

/**
 * The geometry of an item: a named point, or the size of a box, in the space of its resource.
 */
public class Item3 {
	private final String name;
	private final Point32 point;
	private final boolean fixed;

	public Item3() {
		// A geometry of the structure kind at the origin, not fixed and visible.
		this(ItemType.STRUCTURE, "", 0L, 0.0, 0.0, 0.0, false, "", true);
	}

	/**
	 * @param type the kind of the geometry
	 * @param time when the geometry was made, in milliseconds
	 * @param fixed whether the geometry keeps its place when its resource moves
	 * @param source where the geometry comes from
	 * @param visible whether the geometry is shown
	 */
	public Item3(ItemType type, String name, long time, double x, double y, double z, boolean fixed, String source,
			boolean visible) {
		this.name = name;
		this.point = new Point32(x, y, z);
		this.fixed = fixed;
	}

	public String getName() {
		return name;
	}

	/** The point, moved by the transform of {@code resource} unless the geometry is fixed. */
	public Point32 getPosition(Content resource) {
		Point32 position = new Point32(point);
		// A fixed geometry, or one without a resource or a transform, keeps its own point; any
		// other is moved by the resource's transform.
		Matrix4 transform = resource != null && !fixed ? resource.getTransform() : null;
		if (transform != null) {
			new Matrix4d(transform).transform(position);
		}
		return position;
	}
}
