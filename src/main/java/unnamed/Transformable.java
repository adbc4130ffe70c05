package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point3f;

/**
 * An element that carries a model transform and ports that link it to other elements.
 */
public interface Transformable {

	Matrix4 getModel();

	void setModel(Matrix4 model);

	/** Moves the model by the offset, or sets its offset unless {@code accumulate}. */
	boolean applyTransform(float x, float y, float z, boolean accumulate);

	default boolean applyTransform(double x, double y, double z, boolean accumulate) {
		// Narrows each coordinate to float. Digits beyond about seven significant ones are lost,
		// and values too large for a float become infinity.
		return applyTransform((float) x, (float) y, (float) z, accumulate);
	}

	/** @return the offset of the model */
	Point3f getMetrics();

	Matrix4 createModel(Matrix4d zref, Attributes2 attributes, boolean isDeferred, boolean isClamped, boolean isFlat);

	Matrix4 createModel(Matrix4d zref, Attributes2 attributes, boolean isClamped, boolean isFlat);

	Feature2 getInlet(int index);

	Feature2 getOutlet(int index);

	int getInletCount();

	int getOutletCount();

	boolean isDirty();

	boolean isLinkable(int index);

	int getPortCount();

	void connect(int index, Feature2 port);
}
