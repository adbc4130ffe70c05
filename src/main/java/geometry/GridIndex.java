package geometry;

/**
 * The index of a cell in a 3D grid.
 */
public class GridIndex extends org.jogamp.vecmath.Point3i {

	private static final long serialVersionUID = 1L;

	public GridIndex() {
		// Starts at cell (0, 0, 0).
		super();
	}
}
