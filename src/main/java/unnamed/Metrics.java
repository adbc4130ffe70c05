package unnamed;

/**
 * The sizes, in pixels, of the rows and headers of a chart.
 */
public class Metrics {
	/**
	 * Plain public fields, changed in place; these are only the starting sizes.
	 */
	public int width = 200;
	public int headerWidth = 200;
	public int headerHeight = 40;
	public int rowHeight = 20;
	/** The size of the icons in a row. */
	public int size = 16;
}
