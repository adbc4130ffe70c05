package geometry;

/**
 * A surface normal, as sampled from an image.
 */
public class NormalVector extends Vector32 {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as (0, 0, 0), which is not a unit normal.
	 */
	public NormalVector() {
		super();
	}
}
