package unnamed;

/**
 * The part of the sphere that a view shows: its width and height and the angle of its
 * diagonal, all in radians.
 */
public class Region2 {
	/**
	 * In radians: a view 90 degrees wide has a width of about 1.571.
	 */
	public final double width;
	public final double height;
	public final double diagonal;

	public Region2(double width, double height, double diagonal) {
		this.width = width;
		this.height = height;
		this.diagonal = diagonal;
	}
}
