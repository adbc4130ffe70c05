package toolbar;

import java.awt.Color;

/**
 * The backdrop of a tool panel, in one colour.
 */
public class SolidBackground {

	private Color color = Color.DARK_GRAY;

	public Color getColor() {
		return color;
	}

	/**
	 * This is package-private, so other packages go through IconLoader.setColor.
	 */
	void setColor(Color color) {
		this.color = color;
	}
}
