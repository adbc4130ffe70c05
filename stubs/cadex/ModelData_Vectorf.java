// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A vector of floats, such as a mesh normal. */
public class ModelData_Vectorf {
	private final float x, y, z;

	public ModelData_Vectorf(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float X() {
		return x;
	}

	public float Y() {
		return y;
	}

	public float Z() {
		return z;
	}
}
