package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;

/**
 * What an item of a timeline shows and moves: a {@link ModelObject} of the scene, with its number, properties and
 * transform.
 */
public interface Content extends ModelObject {

	int getId();

	Matrix4 getTransform();

	/**
	 * Moves the content by {@code matrix}, with the properties {@code data}.
	 *
	 * @param before whether the matrix applies before the transform of the content
	 * @param last whether this is the last move of a series
	 * @return the transform of the content after the move
	 */
	default Matrix4 apply(Matrix4d matrix, Attributes2 data, boolean before, boolean last) {
		// The short form always announces the change to listeners.
		return apply(matrix, data, before, last, true);
	}

	/**
	 * Moves the content by {@code matrix}, with the properties {@code data}.
	 *
	 * @param before whether the matrix applies before the transform of the content
	 * @param last whether this is the last move of a series
	 * @param notify whether the change is announced to listeners
	 * @return the transform of the content after the move
	 */
	@Override
	Matrix4 apply(Matrix4d matrix, Attributes2 data, boolean before, boolean last, boolean notify);

	/** Sets the transform of the content to {@code matrix}, relative to the node with the properties {@code parent}. */
	void applyTransform(Matrix4 matrix, Attributes2 parent, boolean before, boolean last, boolean notify);
}
