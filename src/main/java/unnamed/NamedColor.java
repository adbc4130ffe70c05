package unnamed;

import geometry.Color3;

import java.awt.Color;

/**
 * The colours that shapes and handles are drawn in, as AWT colours and as RGB triples.
 */
public enum NamedColor {
	COLOR_WHITE(Color.WHITE),
	COLOR_RED(Color.RED),
	COLOR_GREEN(Color.GREEN),
	COLOR_BLUE(Color.BLUE),
	COLOR_YELLOW(Color.YELLOW),
	COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
	COLOR_DARK_GRAY(Color.DARK_GRAY),
	COLOR_BLACK(Color.BLACK);

	private final Color color;

	NamedColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public Color3 getRgb() {
		// Each call returns a new triple built from the AWT colour.
		return new Color3(color);
	}
}
