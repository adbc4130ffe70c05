// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A vector in space. */
public class ModelData_Vector {
	private double x, y, z;

	public ModelData_Vector(double x, double y, double z) {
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

	/** Transforms the vector in place; a vector is not translated. */
	public void Transform(ModelData_Transformation t) {
		double px = x, py = y, pz = z;
		x = t.Data(0, 0) * px + t.Data(0, 1) * py + t.Data(0, 2) * pz;
		y = t.Data(1, 0) * px + t.Data(1, 1) * py + t.Data(1, 2) * pz;
		z = t.Data(2, 0) * px + t.Data(2, 1) * py + t.Data(2, 2) * pz;
	}
}
