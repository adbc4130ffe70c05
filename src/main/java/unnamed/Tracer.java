package unnamed;

import geometry.Point2;
import geometry.Point32;

/**
 * The scene of a projection that looks all around its center: it covers the whole sphere of directions.
 */
public class Tracer extends Scene2 implements PatchBehavior {

	public Tracer(Point32 center, Viewport viewport, double focalLength) {
		super(center, viewport, focalLength);
	}

	/** @return the angles that the scene spans: a full turn around and from pole to pole */
	public Point2 getExtent() {
		// A width of 2π covers every longitude, and a height of π covers every latitude.
		return new Point2(2 * Math.PI, Math.PI);
	}
}
