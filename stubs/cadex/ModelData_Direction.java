// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A direction in space. */
public class ModelData_Direction {
	private final double x, y, z;

	public ModelData_Direction(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double X() {
		return x;
	}

	public double Y() {
		return y;
	}

	public double Z() {
		return z;
	}
}
