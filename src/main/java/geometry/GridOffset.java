package geometry;

/**
 * A step from a cell of a 3D grid to a neighbouring one.
 */
public class GridOffset extends org.jogamp.vecmath.Point3i {

	private static final long serialVersionUID = 1L;

	/**
	 * Each component is a step along its axis; for example, (1, 0, 0) moves to the next cell along
	 * x.
	 */
	public GridOffset(int x, int y, int z) {
		super(x, y, z);
	}
}
