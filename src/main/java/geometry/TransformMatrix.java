package geometry;

/**
 * The transform of a view or of an imported file.
 */
public class TransformMatrix extends Matrix4d {

	private static final long serialVersionUID = 1L;

	/**
	 * All elements start at zero, which is not the identity.
	 */
	public TransformMatrix() {
		super();
	}

	public TransformMatrix(org.jogamp.vecmath.Matrix4d m) {
		super(m);
	}
}
