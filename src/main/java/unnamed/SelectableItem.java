package unnamed;

import geometry.Matrix4d;

/**
 * A coordinate model that the user can pick in the model selectors: it places imported data in the
 * project through its transform matrix and may belong to an {@link ItemGroup2}.
 */
public interface SelectableItem {

	/** @return the transform from the item's coordinates into project coordinates, never {@code null} */
	Matrix4d getTransformMatrix();

	ItemGroup2 getGroup();

	/** @return {@code true} if both items place data the same way */
	default boolean matches(SelectableItem other) {
		// Matching compares only the transforms. The groups of the two items play no part.
		return other != null && getTransformMatrix().equals(other.getTransformMatrix());
	}

	/**
	 * @return the transform that takes coordinates of {@code from} into coordinates of {@code to}
	 */
	static Matrix4d offsetBetween(SelectableItem from, SelectableItem to) {
		// The target's transform must be invertible. Its inverse applied after from's transform
		// takes points into project coordinates and back out into to's.
		Matrix4d offset = new Matrix4d(to.getTransformMatrix());
		offset.invert();
		offset.mul(from.getTransformMatrix());
		return offset;
	}
}
