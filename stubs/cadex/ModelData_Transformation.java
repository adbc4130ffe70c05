// Stand-in for the CAD data-exchange SDK (cadex), not the real library: it holds model data and reads no file.
package cadex;

/** An affine transformation: a 3x3 rotation and scale part with a translation in the fourth column. */
public class ModelData_Transformation {
	private final double[][] m = new double[3][4];

	/** Creates the identity. */
	public ModelData_Transformation() {
		m[0][0] = m[1][1] = m[2][2] = 1;
	}

	/** Creates the transformation from its 3 rows of 4 values. */
	public ModelData_Transformation(double[][] rows) {
		for (int i = 0; i < 3; i++) {
			System.arraycopy(rows[i], 0, m[i], 0, 4);
		}
	}

	public double Data(int row, int column) {
		return m[row][column];
	}

	/** @return this transformation applied after the given one */
	public ModelData_Transformation Multiplied(ModelData_Transformation other) {
		double[][] r = new double[3][4];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				r[i][j] = m[i][0] * other.m[0][j] + m[i][1] * other.m[1][j] + m[i][2] * other.m[2][j];
			}
			r[i][3] += m[i][3];
		}
		return new ModelData_Transformation(r);
	}

	/** Transforms the points (x[i], y[i], z[i]) in place. */
	public void Transform(double[] x, double[] y, double[] z) {
		for (int i = 0; i < x.length; i++) {
			double px = x[i], py = y[i], pz = z[i];
			x[i] = m[0][0] * px + m[0][1] * py + m[0][2] * pz + m[0][3];
			y[i] = m[1][0] * px + m[1][1] * py + m[1][2] * pz + m[1][3];
			z[i] = m[2][0] * px + m[2][1] * py + m[2][2] * pz + m[2][3];
		}
	}
}
