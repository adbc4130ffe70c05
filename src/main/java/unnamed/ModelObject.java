package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;

import java.util.ArrayList;
import java.util.List;

/**
 * An object of a model that a view shows and a panel edits: an element or a group of them. It has a name, named
 * values, bounds and a transform that can be set in the frame of its parent.
 */
public interface ModelObject extends Grouping {

	String getName();

	String getLabel();

	/** The named values of this. */
	Attributes2 getAttributes();

	void set(String key, String value, boolean notify);

	/** The transform of this in the frame of its parent. */
	Matrix4 getLocalTransform();

	void setTransform(Matrix4d transform);

	default String getKey() {
		return getName();
	}

	default String getObjectName() {
		return getName();
	}

	default Object get(String key) {
		return getAttributes().get(key);
	}

	/**
	 * Each call returns a new empty box.
	 */
	default BoundingBox2 getBounds() {
		return new BoundingBox2();
	}

	/**
	 * Each call returns a new empty list, so adding to it changes nothing in this object.
	 */
	default List<Feature2> getFeatures() {
		return new ArrayList<>();
	}

	/** The values that place this in its parent, as a timeline item shows them. */
	default Attributes2 getDisplayData() {
		return getAttributes();
	}

	/** The values of the parent of this; empty where it has none. */
	default Attributes2 getParentAttributes() {
		return new Attributes2();
	}

	default Matrix4 getWorldTransform() {
		return getLocalTransform();
	}

	default Matrix4d getLocalMatrix() {
		return new Matrix4d(getLocalTransform());
	}

	/** Sets the transform of this to {@code transform}, given in the frame of the parent that {@code parent} describes. */
	default void setTransform(Matrix4d transform, Attributes2 parent, boolean notify, boolean quiet) {
		// The default ignores the parent and both flags and sets the transform as given.
		setTransform(transform);
	}

	/** Moves this by {@code transform}: before its own transform where {@code before}, else after it. */
	default void applyTransform(Matrix4d transform, Attributes2 parent, boolean before, boolean last, boolean notify) {
		Matrix4d result = getLocalMatrix();
		// With before set, the result is transform × local. Otherwise it is local × transform. The
		// order of the factors matters for any rotation.
		if (before) {
			Matrix4d step = new Matrix4d(transform);
			step.mul(result);
			result = step;
		} else {
			result.mul(transform);
		}
		// Every call but the last of a series passes quiet as true.
		setTransform(result, parent, notify, !last);
	}

	/** Moves this as {@link #applyTransform(Matrix4d, Attributes2, boolean, boolean, boolean)} does, and returns the transform after the move. */
	default Matrix4 apply(Matrix4d transform, Attributes2 parent, boolean before, boolean last, boolean notify) {
		applyTransform(transform, parent, before, last, notify);
		// This is read after the move, so it gives the transform that setTransform left.
		return getLocalTransform();
	}

	default void applyTransform(Matrix4d transform, Attributes2 parent, boolean before, boolean last) {
		// Without a notify flag, observers are always told.
		applyTransform(transform, parent, before, last, true);
	}
}
