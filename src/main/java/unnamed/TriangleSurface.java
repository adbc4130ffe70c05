package unnamed;

import java.util.Arrays;

import org.jogamp.vecmath.Tuple3f;

/**
 * The flat face of a triangle.
 */
public class TriangleSurface extends PolygonSurface {

	public TriangleSurface(Tuple3f a, Tuple3f b, Tuple3f c) {
		// The vertices are kept in the order a, b, c.
		super(Arrays.asList(a, b, c), false);
	}
}
