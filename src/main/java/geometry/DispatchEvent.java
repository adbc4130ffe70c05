package geometry;

/**
 * A position in 3D space, such as the centre of a view or of a selection.
 */
public class DispatchEvent extends Point32 {

	private static final long serialVersionUID = 1L;

	public DispatchEvent() {
		super();
	}

	public DispatchEvent(double x, double y, double z) {
		super(x, y, z);
	}

	/**
	 * Float components are widened to double without loss.
	 */
	public DispatchEvent(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}
}
