package geometry;

/**
 * A point in a grid of pixels or tiles, or a pair of whole numbers such as a size.
 */
public class Point4 extends org.jogamp.vecmath.Point2i {

	private static final long serialVersionUID = 1L;

	public Point4() {
		super();
	}

	/**
	 * x and y are whole numbers, such as a pixel's column and row or a width and height.
	 */
	public Point4(int x, int y) {
		super(x, y);
	}

	public Point4(org.jogamp.vecmath.Tuple2i t) {
		super(t);
	}
}
