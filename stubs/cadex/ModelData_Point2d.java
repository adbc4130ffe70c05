// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A point in a plane, such as a texture coordinate. */
public class ModelData_Point2d {
	private final double x, y;

	public ModelData_Point2d(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double X() {
		return x;
	}

	public double Y() {
		return y;
	}
}
