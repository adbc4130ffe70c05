package unnamed;

/**
 * The settings that a chart is painted with: its zoom, and a text with its offset shown over it.
 */
public class Painter {
	/** Pixels per unit of time. */
	public double zoom = 1.0;
	/**
	 * This starts empty rather than null.
	 */
	public String text = "";
	/** The width, in pixels, that {@link #text} is shifted by. */
	public int offset;
}
