package unnamed;

/**
 * The drawing tools of an {@link AnnotateDialog}, with the settings that each one uses.
 */
public enum AnnotationMode {
	/**
	 * The flags are, in order: stroke width, font size, stroke colour, fill colour.
	 */
	NOTHING(false, false, false, false),
	ARROWS(true, false, true, false),
	RECTANGLES(true, false, true, true),
	CIRCLES(true, false, true, true),
	TEXTS(false, true, true, true);

	private final boolean strokeWidth;
	private final boolean fontSize;
	private final boolean strokeColor;
	private final boolean fillColor;

	AnnotationMode(boolean strokeWidth, boolean fontSize, boolean strokeColor, boolean fillColor) {
		this.strokeWidth = strokeWidth;
		this.fontSize = fontSize;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
	}

	public boolean hasStrokeWidth() {
		return strokeWidth;
	}

	public boolean hasFontSize() {
		return fontSize;
	}

	public boolean hasStrokeColor() {
		return strokeColor;
	}

	public boolean hasFillColor() {
		return fillColor;
	}

	/** Whether the tool shows the menu of fonts. */
	public boolean hasFontMenu() {
		// Reads the same flag as hasFontSize, so only TEXTS shows the font menu.
		return fontSize;
	}
}
