package unnamed;

import geometry.Matrix4;
import geometry.Point32;

import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Transforms of linked items.
 */
public final class ItemUtil {

	private ItemUtil() {
	}

	/**
	 * The transform that places an item at {@code origin} with its {@code forward} axis turned towards {@code target}
	 * and its {@code up} axis upwards, spun by {@code rotation} radians about that line; unless {@code fixed}, the
	 * place is taken from {@code rangeOrigin}, the start of the path the item is linked to.
	 */
	public static Matrix4 buildTransform(Point32 origin, Point32 target, Tuple3f forward, Tuple3f up, double rotation,
			Point32 rangeOrigin, boolean fixed) {
		Vector3f direction = new Vector3f((float) (target.x - origin.x), (float) (target.y - origin.y),
				(float) (target.z - origin.z));
		// When the target is the origin itself, the forward axis gives the direction.
		if (direction.lengthSquared() == 0.0F) {
			direction.set(forward);
		}
		direction.normalize();
		Vector3f upward = new Vector3f(up);
		Vector3f side = new Vector3f();
		side.cross(upward, direction);
		// An up axis parallel to the direction gives no side, so the forward axis is crossed with
		// it instead.
		if (side.lengthSquared() < 1.0E-12F) {
			side.cross(new Vector3f(forward), direction);
		}
		side.normalize();
		// Recomputed so that the three columns are perpendicular unit axes.
		upward.cross(direction, side);
		Matrix3f look = new Matrix3f();
		look.setColumn(0, side);
		look.setColumn(1, upward);
		look.setColumn(2, direction);
		Matrix3f spin = new Matrix3f();
		spin.rotZ((float) rotation);
		// The spin is applied about the local z axis, which is the direction.
		look.mul(spin);
		Matrix4 transform = new Matrix4();
		transform.setIdentity();
		transform.setRotation(look);
		Point32 place = new Point32(origin);
		if (!fixed && rangeOrigin != null) {
			place.sub(rangeOrigin);
		}
		transform.setTranslation(new Vector3f((float) place.x, (float) place.y, (float) place.z));
		return transform;
	}
}
