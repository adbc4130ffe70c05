package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * A pick along a ray from a point in a direction.
 */
public class RayQuery {

	/**
	 * Fixed at construction; the ray holds the very origin and direction objects passed in, with
	 * no copy made.
	 */
	public final Ray ray;

	public RayQuery(Point32 origin, Vector3 direction) {
		this.ray = new Ray(origin, direction);
	}

	/** Origin and direction of a {@link RayQuery}. */
	public static class Ray {
		public final Point32 origin;
		public final Vector3 direction;

		Ray(Point32 origin, Vector3 direction) {
			this.origin = origin;
			this.direction = direction;
		}
	}
}
