package geometry;

import org.jogamp.vecmath.Tuple4i;

/**
 * A tuple of four whole numbers, such as a rectangle's position and size.
 */
public abstract class Int4Base extends Tuple4i {

	private static final long serialVersionUID = 1L;

	/**
	 * Protected, so only a subclass gives the four numbers their meaning.
	 */
	protected Int4Base(int x, int y, int z, int w) {
		super(x, y, z, w);
	}
}
