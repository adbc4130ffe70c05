/*
 * Holds mutable rendering defaults: maxItems and columns of 10, zoom 1, zero offsets and a new
 * Point3f.
 */
package unnamed;

import geometry.Point3f;

public class RenderOptions {
	public int maxItems;
	public double zoom;
	public int columns;
	public int offsetX;
	public int offsetY;
	public Point3f settings;

	public RenderOptions() {
		maxItems = 10;
		zoom = 1;
		columns = 10;
		offsetX = 0;
		offsetY = 0;
		settings = new Point3f();
	}
}
