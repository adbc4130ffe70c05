package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;

/**
 * What an item of a timeline shows and moves: a model in the scene, with its properties and transform.
 */
public interface Content {

	int getId();

	String getName();

	/** The name shown for the content. */
	String getLabel();

	/** The properties of the node that holds the content. */
	PropertyBag getParentNode();

	PropertyBag getProperties();

	Matrix4 getTransform();

	/**
	 * Moves the content by {@code matrix}, with the properties {@code data}.
	 *
	 * @param before whether the matrix applies before the transform of the content
	 * @param last whether this is the last move of a series
	 * @return the transform of the content after the move
	 */
	Matrix4 apply(Matrix4d matrix, PropertyBag data, boolean before, boolean last);

	/**
	 * Moves the content by {@code matrix}, with the properties {@code data}.
	 *
	 * @param before whether the matrix applies before the transform of the content
	 * @param last whether this is the last move of a series
	 * @param notify whether the change is announced to listeners
	 * @return the transform of the content after the move
	 */
	Matrix4 apply(Matrix4d matrix, PropertyBag data, boolean before, boolean last, boolean notify);

	/** Sets the transform of the content to {@code matrix}, relative to the node with the properties {@code parent}. */
	void applyTransform(Matrix4 matrix, PropertyBag parent, boolean before, boolean last, boolean notify);
}
