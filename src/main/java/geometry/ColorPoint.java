package geometry;

/**
 * A point in 3D space with the colour that it is drawn in.
 */
public class ColorPoint extends org.jogamp.vecmath.Point3f {

	private static final long serialVersionUID = 1L;

	/** the colour, as packed RGB */
	public final int rgb;

	public ColorPoint(float x, float y, float z, int rgb) {
		super(x, y, z);
		// Final, so the colour stays fixed while the public x, y and z can still change.
		this.rgb = rgb;
	}
}
