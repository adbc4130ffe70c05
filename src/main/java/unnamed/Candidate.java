package unnamed;

import geometry.Point32;
import geometry.Vector32;

/**
 * A point found in a scan, an image or a scene: where it lies, and what is known of it (colour, normal, the camera
 * that saw it). The values that an implementation does not know fall back on those of a plain white point.
 */
public interface Candidate extends geometry.Positionable {

	/** Where the point lies. */
	Point32 getPosition();

	default String getName() {
		// String.valueOf turns a null position into "null" instead of throwing.
		return String.valueOf(getPosition());
	}

	default Point32 getPoint() {
		return getPosition();
	}

	@Override
	default double getX() {
		// Unlike getName, these coordinate defaults throw on a null position.
		return getPosition().x;
	}

	@Override
	default double getY() {
		return getPosition().y;
	}

	@Override
	default double getZ() {
		return getPosition().z;
	}

	/** The distance of the point from the origin of its scan. */
	default float getDistance() {
		Point32 p = getPosition();
		// Euclidean length of the position; (3, 4, 0) gives 5.
		return (float) Math.sqrt(p.x * p.x + p.y * p.y + p.z * p.z);
	}

	/** The colour of the point, as RGB. */
	default int getColor() {
		// White, with no alpha byte.
		return 0xFFFFFF;
	}

	default int getRgb() {
		return getColor();
	}

	/** The normal of the surface at the point; null where it is not known. */
	default Vector32 getNormal() {
		return null;
	}

	/** The number of the camera that saw the point; -1 where none did. */
	default int getCameraId() {
		return -1;
	}

	/** The favourite mark of the point; 0 where it has none. */
	default int getFavorite() {
		return 0;
	}

	/** How often the point was clicked in the view of number {@code view}. */
	default float getClicked(int view) {
		return 0;
	}
}
