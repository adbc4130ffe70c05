package unnamed;

/**
 * Rates the bounding boxes of the scene's nodes, to decide which are loaded in which detail.
 */
public interface Evaluator {

	/** A name for the logs. */
	String getName();

	/** Whether a box passes the filter and lies within the threshold. */
	boolean matches(BoundingBox2 box, Object filter, int threshold);

	/**
	 * The rating of the box: the higher, the more detail it deserves.
	 *
	 * @param box   the box
	 * @param scale the scale of the rating, negative for the default
	 */
	int evaluate(BoundingBox2 box, double scale);
}
