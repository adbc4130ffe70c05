package unnamed;

/**
 * The time scale that a calendar view shows: the scale, its cells and the titles over them.
 */
public class Viewport2 {
	/**
	 * The view whose time scale this holds; fixed for the life of the object, while the scale
	 * itself can be replaced.
	 */
	public final CacheKeys view;
	public DateFormatter scale;
	/** The number of cells shown. */
	public int cellCount = 12;
	/** The number of scale units that a view spans. */
	public int span = 12;
	/**
	 * The width in pixels of one cell, where cells are of equal length.
	 */
	public int cellWidth;
	/** The width in pixels of one day, where cells are not of equal length. */
	public double unitWidth;
	/** The value of the scale unit that the first cell shows. */
	public int originIndex;
	public int lastIndex;
	/**
	 * Titles start empty rather than null.
	 */
	public String title = "";
	public String subtitle = "";

	public Viewport2(CacheKeys view, DateFormatter scale) {
		this.view = view;
		this.scale = scale;
	}
}
