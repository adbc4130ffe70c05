package unnamed;

/**
 * Channel that a colour is shaded towards, see {@link SwingStyles#shadeColor(java.awt.Color, ColorStyle)}.
 */
public enum ColorStyle {
	/**
	 * Reordering these changes ordinal() and the order of values().
	 */
	RED,
	GREEN,
	BLUE,
	ALPHA
}
