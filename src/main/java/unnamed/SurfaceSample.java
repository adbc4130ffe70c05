package unnamed;

import geometry.Point32;

/**
 * A plain {@link SurfacePoint}: only its position.
 */
public class SurfaceSample implements SurfacePoint {

	private final Point32 position;

	public SurfaceSample(Point32 position) {
		// The point is kept as given, so changing it moves the sample.
		this.position = position;
	}

	@Override
	public Point32 getPosition() {
		return position;
	}
}
