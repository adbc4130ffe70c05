// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** A color with red, green, blue and alpha components from 0 to 1. */
public class ModelData_Color {
	float r, g, b, a = 1f;

	public ModelData_Color() {
	}

	public ModelData_Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public float R() {
		return r;
	}

	public float G() {
		return g;
	}

	public float B() {
		return b;
	}

	public float A() {
		return a;
	}
}
