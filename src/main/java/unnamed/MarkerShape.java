package unnamed;

/**
 * How a point marker is drawn: plain, or highlighted for the selection.
 */
public enum MarkerShape {
	/**
	 * Drawn when the point is not part of the selection.
	 */
	PLAIN,
	HIGHLIGHT
}
