/*
 * An RGB colour with float components from 0 to 1, built from floats, another tuple or an AWT
 * colour.
 */
package geometry;

/**
 * An RGB colour with float components from 0 to 1.
 */
public class Color3 extends org.jogamp.vecmath.Color3f {

	private static final long serialVersionUID = 1L;

	public Color3() {
		super();
	}

	public Color3(float r, float g, float b) {
		super(r, g, b);
	}

	/**
	 * Each 0–255 AWT channel is divided by 255, so 51 becomes 0.2; alpha is dropped.
	 */
	public Color3(java.awt.Color color) {
		super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
	}

	public Color3(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}
}
