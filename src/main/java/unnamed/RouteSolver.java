package unnamed;

import java.util.List;

import geometry.Point32;
import geometry.Positionable;

/**
 * Fits a sphere to picked candidates by least squares; the values are the centre (x, y, z) and the radius.
 */
public class RouteSolver {

	private static final int MAX_ITERATIONS = 50;
	private static final double DEFAULT_TOLERANCE = 1e-9;

	private double[] values;

	/**
	 * Fits a sphere to the candidates with the algebraic fit x²+y²+z²+Dx+Ey+Fz+G = 0.
	 *
	 * @return {@code false} if the candidates do not determine a sphere
	 */
	public boolean load(List<Candidate> candidates) {
		// Four unknowns need at least four points, and four on one plane still leave the system
		// singular.
		if (candidates == null || candidates.size() < 4) {
			return false;
		}
		double[][] a = new double[4][4];
		double[] b = new double[4];
		for (Candidate candidate : candidates) {
			Point32 p = candidate.getPosition();
			double[] row = { p.x, p.y, p.z, 1.0 };
			double rhs = -(p.x * p.x + p.y * p.y + p.z * p.z);
			accumulate(a, b, row, rhs);
		}
		double[] s = solve4(a, b);
		if (s == null) {
			return false;
		}
		// This is completing the square. The sphere centred (1,0,0) with radius 2 has D=-2 and
		// G=-3, giving cx=1 and r2=1+3=4.
		double cx = -s[0] / 2.0;
		double cy = -s[1] / 2.0;
		double cz = -s[2] / 2.0;
		double r2 = cx * cx + cy * cy + cz * cz - s[3];
		// Written as !(r2 > 0) so that a NaN r2 fails too.
		if (!(r2 > 0.0)) {
			return false;
		}
		values = new double[] { cx, cy, cz, Math.sqrt(r2) };
		return true;
	}

	/** @return centre x, y, z and radius of the last fit, or {@code null} before a fit succeeded */
	public double[] getValues() {
		// Returns the array itself, so changes to it change the solver.
		return values;
	}

	/**
	 * Refines a sphere by a geometric (Gauss-Newton) fit that starts from the given centre and radius.
	 *
	 * @param tolerance length of the step that ends the iteration, {@code null} for the default
	 * @return the solver holding the refined values, or {@code null} if the fit fails
	 */
	public static RouteSolver solve(Positionable origin, double radius, List<Candidate> points, Double tolerance) {
		if (points == null || points.size() < 4) {
			return null;
		}
		double tol = tolerance != null ? tolerance : DEFAULT_TOLERANCE;
		double[] v = { origin.getX(), origin.getY(), origin.getZ(), radius };
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
			double[][] a = new double[4][4];
			double[] b = new double[4];
			for (Candidate candidate : points) {
				Point32 p = candidate.getPosition();
				double dx = p.x - v[0];
				double dy = p.y - v[1];
				double dz = p.z - v[2];
				double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
				// A point exactly at the centre has no direction and is left out.
				if (d == 0.0) {
					continue;
				}
				// These are the derivatives of the residual d - r by centre and radius. The step
				// solves the normal equations for that residual.
				double[] row = { -dx / d, -dy / d, -dz / d, -1.0 };
				accumulate(a, b, row, -(d - v[3]));
			}
			double[] step = solve4(a, b);
			if (step == null) {
				return null;
			}
			double norm = 0.0;
			for (int i = 0; i < 4; i++) {
				v[i] += step[i];
				norm += step[i] * step[i];
			}
			// Without convergence the loop ends after MAX_ITERATIONS, and the last estimate is
			// still checked and kept.
			if (Math.sqrt(norm) < tol) {
				break;
			}
		}
		// NaN in any centre coordinate makes the sum NaN.
		if (!(v[3] > 0.0) || Double.isNaN(v[0] + v[1] + v[2])) {
			return null;
		}
		RouteSolver solver = new RouteSolver();
		solver.values = v;
		return solver;
	}

	/** Adds one observation to the normal equations. */
	private static void accumulate(double[][] a, double[] b, double[] row, double rhs) {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				a[i][j] += row[i] * row[j];
			}
			b[i] += row[i] * rhs;
		}
	}

	/** Solves a 4x4 system by Gaussian elimination with partial pivoting; {@code null} if singular. */
	private static double[] solve4(double[][] a, double[] b) {
		int n = 4;
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int r = col + 1; r < n; r++) {
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
					pivot = r;
				}
			}
			// The 1e-12 limit is absolute, not scaled to the size of the coordinates.
			if (Math.abs(a[pivot][col]) < 1e-12) {
				return null;
			}
			// Rows and b are swapped in place; callers pass fresh arrays each time.
			double[] tmp = a[col];
			a[col] = a[pivot];
			a[pivot] = tmp;
			double t = b[col];
			b[col] = b[pivot];
			b[pivot] = t;
			for (int r = col + 1; r < n; r++) {
				double f = a[r][col] / a[col][col];
				for (int c = col; c < n; c++) {
					a[r][c] -= f * a[col][c];
				}
				b[r] -= f * b[col];
			}
		}
		double[] x = new double[n];
		for (int r = n - 1; r >= 0; r--) {
			double s = b[r];
			for (int c = r + 1; c < n; c++) {
				s -= a[r][c] * x[c];
			}
			x[r] = s / a[r][r];
		}
		return x;
	}
}
