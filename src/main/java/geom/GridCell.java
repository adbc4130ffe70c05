package geom;

/**
 * The column and row of a cell in a 2D grid.
 */
public class GridCell extends org.jogamp.vecmath.Point2i {

	private static final long serialVersionUID = 1L;

	/**
	 * x holds the column and y holds the row.
	 */
	public GridCell(int x, int y) {
		super(x, y);
	}
}
