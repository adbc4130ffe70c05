package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A line fitted to points by their principal axes: the centroid, the three axes ordered from least to most spread,
 * the index of the axis along the line (0 where the points don't spread at all), and the mean squared distance of the
 * points from the line. {@link #point} and {@link #direction} repeat the centroid and that axis.
 */
public class LineFit {

    public Point32 origin;
    public Vector3[] axes;
    public int axisIndex;
    public double residual;
    public Point32 point;
    public Vector3 direction;

    /**
     * Fits a line to the points (of {@link Tuple3f} or {@link Tuple3d}); refining drops the points farther from the
     * line than the tolerance and fits again.
     *
     * @return the fit, or null for fewer than two points
     */
    public static LineFit fit(List<?> points, double tolerance, boolean refine) {
        List<Point32> positions = new ArrayList<>();
        for (Object p : points) {
            // Items of any other type are skipped, so they count neither toward the two points nor
            // in the fit.
            if (p instanceof Tuple3f) {
                positions.add(new Point32((Tuple3f) p));
            } else if (p instanceof Tuple3d) {
                positions.add(new Point32((Tuple3d) p));
            }
        }
        LineFit fit = of(positions, null);
        // Without refining, or with too few points, the first fit is final.
        if (fit == null || !refine) {
            return fit;
        }
        List<Point32> kept = new ArrayList<>();
        for (Point32 p : positions) {
            // Distances are from the first fit's line; a point exactly at the tolerance is kept.
            if (fit.distance(p) <= tolerance) {
                kept.add(p);
            }
        }
        LineFit refined = of(kept, null);
        // Where refining leaves fewer than two points, the unrefined fit is returned.
        return refined != null ? refined : fit;
    }

    /** @return the fit of the points, each weighted where weights are given, or null for fewer than two points */
    static LineFit of(List<Point32> points, short[] weights) {
        if (points.size() < 2) {
            return null;
        }
        double total = 0.0;
        double cx = 0.0, cy = 0.0, cz = 0.0;
        for (int i = 0; i < points.size(); i++) {
            // Weights pair with points by index; an array shorter than the list throws.
            double w = weights != null ? weights[i] : 1.0;
            Point32 p = points.get(i);
            cx += w * p.x;
            cy += w * p.y;
            cz += w * p.z;
            total += w;
        }
        // Weights summing to zero or less leave no centroid to divide by.
        if (total <= 0.0) {
            return null;
        }
        cx /= total;
        cy /= total;
        cz /= total;
        double[][] c = new double[3][3];
        for (int i = 0; i < points.size(); i++) {
            double w = weights != null ? weights[i] : 1.0;
            double[] d = { points.get(i).x - cx, points.get(i).y - cy, points.get(i).z - cz };
            for (int r = 0; r < 3; r++) {
                for (int k = 0; k < 3; k++) {
                    // Covariance divided by the total weight, so each eigenvalue is the mean
                    // squared spread along its axis.
                    c[r][k] += w * d[r] * d[k] / total;
                }
            }
        }
        double[] values = new double[3];
        double[][] vectors = eigen(c, values);
        Integer[] order = { 0, 1, 2 };
        // Ascending by eigenvalue: axes[0] has the least spread and axes[2] the most.
        java.util.Arrays.sort(order, (a, b) -> Double.compare(values[a], values[b]));
        LineFit fit = new LineFit();
        fit.origin = new Point32(cx, cy, cz);
        fit.axes = new Vector3[3];
        for (int i = 0; i < 3; i++) {
            // Column order[i] of the eigenvector matrix is the axis of the i-th smallest
            // eigenvalue.
            fit.axes[i] = new Vector3(vectors[0][order[i]], vectors[1][order[i]], vectors[2][order[i]]);
        }
        // A largest eigenvalue of zero means all points coincide, so there is no line direction.
        fit.axisIndex = values[order[2]] > 0.0 ? 2 : 0;
        // The spread off the line is the sum of the two smaller eigenvalues; points exactly on a
        // line give 0.
        fit.residual = values[order[0]] + values[order[1]];
        fit.point = fit.origin;
        // Set to axes[2] even where axisIndex is 0, so only axisIndex tells whether the points
        // spread.
        fit.direction = fit.axes[2];
        return fit;
    }

    /** @return the distance of the position from the fitted line */
    public double distance(Point32 p) {
        Vector3 d = new Vector3(p.x - origin.x, p.y - origin.y, p.z - origin.z);
        double along = d.dot(direction);
        // Squared offset less its squared part along the unit direction, clamped against rounding
        // below zero: offset (3, 4, 0) along (1, 0, 0) gives 4.
        return Math.sqrt(Math.max(0.0, d.lengthSquared() - along * along));
    }

    /** Jacobi rotations of a symmetric 3x3 matrix: fills the eigenvalues and answers the eigenvectors as columns. */
    private static double[][] eigen(double[][] matrix, double[] values) {
        double[][] a = { matrix[0].clone(), matrix[1].clone(), matrix[2].clone() };
        double[][] v = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
        // Stops after 50 sweeps or once the off-diagonal sum falls below 1e-15, whichever comes
        // first.
        for (int sweep = 0; sweep < 50; sweep++) {
            double off = Math.abs(a[0][1]) + Math.abs(a[0][2]) + Math.abs(a[1][2]);
            if (off < 1e-15) {
                break;
            }
            for (int p = 0; p < 2; p++) {
                for (int q = p + 1; q < 3; q++) {
                    if (Math.abs(a[p][q]) < 1e-18) {
                        continue;
                    }
                    // t is the smaller root of t^2 + 2 theta t - 1 = 0, giving the rotation that
                    // zeroes a[p][q].
                    double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
                    double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
                    // signum(0) is 0, so equal diagonal entries take t = 1, a turn of 45 degrees.
                    if (theta == 0) {
                        t = 1;
                    }
                    double cos = 1 / Math.sqrt(t * t + 1);
                    double sin = t * cos;
                    // Columns here and rows below together give J^T A J, which keeps the matrix
                    // symmetric.
                    for (int k = 0; k < 3; k++) {
                        double akp = a[k][p];
                        double akq = a[k][q];
                        a[k][p] = cos * akp - sin * akq;
                        a[k][q] = sin * akp + cos * akq;
                    }
                    for (int k = 0; k < 3; k++) {
                        double apk = a[p][k];
                        double aqk = a[q][k];
                        a[p][k] = cos * apk - sin * aqk;
                        a[q][k] = sin * apk + cos * aqk;
                    }
                    // v gathers every rotation, so its columns end as unit eigenvectors.
                    for (int k = 0; k < 3; k++) {
                        double vkp = v[k][p];
                        double vkq = v[k][q];
                        v[k][p] = cos * vkp - sin * vkq;
                        v[k][q] = sin * vkp + cos * vkq;
                    }
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            values[i] = a[i][i];
        }
        return v;
    }
}
