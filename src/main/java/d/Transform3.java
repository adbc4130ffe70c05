package d;

/**
 * The transform that a shape is drawn and reported in.
 */
public class Transform3 extends org.jogamp.java3d.Transform3D {

	/**
	 * The whole 4x4 matrix, with any scale and translation, becomes the transform.
	 */
	public Transform3(org.jogamp.vecmath.Matrix4f m) {
		super(m);
	}
}
