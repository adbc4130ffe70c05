package unnamed;

import geometry.Coordinate;
import geometry.Point32;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Finds circles among the points of a section, in the plane of the section's frame: circles through three random
 * points are counted for the points that lie within the tolerance of them, and the best supported ones are refined by
 * a least-squares fit to those points.
 */
public class SectionSolver {

    /**
     * The number of random triples tried per solve.
     */
    private static final int ATTEMPTS = 200;
    /**
     * The most circles kept unless keepAll is set.
     */
    private static final int KEPT = 5;

    private final AxisFrame frame;
    private final List<Candidate> candidates = new ArrayList<>();

    private static final class Candidate {
        final double x;
        final double y;
        final double radius;
        final double error;
        final int support;

        Candidate(double x, double y, double radius, double error, int support) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.error = error;
            this.support = support;
        }
    }

    private SectionSolver(AxisFrame frame) {
        this.frame = frame;
    }

    /**
     * Searches the points of the window of sizeX x sizeY around the frame's origin for circles whose diameter lies
     * between minExtent and maxExtent. A circle needs the points of half its circumference at the sample step (all
     * of it when strict). With a reference, circles near it are preferred; with an output folder the samples and the
     * circles found are written to {@code label.csv} there.
     *
     * @param indices the indices of the samples in the caller's point list, written with them
     * @param width the width of the shape looked for, the diameter that breaks ties between equal circles
     * @param keepAll keeps every circle that qualifies rather than the best few
     * @return the solver, or null where no circle qualifies
     */
    public static SectionSolver solve(AxisFrame frame, double sizeX, double sizeY, List<PlanarSample> samples,
            List<Integer> indices, double tolerance, double width, Path outputDir, String label, boolean keepAll,
            Coordinate reference, double step, double minExtent, double maxExtent, boolean strict) {
        List<PlanarSample> window = new ArrayList<>();
        List<Integer> windowIndices = new ArrayList<>();
        for (int i = 0; i < samples.size(); i++) {
            PlanarSample s = samples.get(i);
            if (Math.abs(s.x) <= sizeX / 2.0 && Math.abs(s.y) <= sizeY / 2.0) {
                window.add(s);
                // Falls back to the position in samples when indices is null or shorter than
                // samples.
                windowIndices.add(indices != null && i < indices.size() ? indices.get(i) : i);
            }
        }
        SectionSolver solver = new SectionSolver(frame);
        if (window.size() >= 3) {
            // The fixed seed makes the same samples yield the same circles on every run.
            Random random = new Random(0);
            List<Candidate> found = new ArrayList<>();
            for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
                // The three picks may repeat a sample. A repeated point makes the determinant
                // zero, and the attempt is skipped.
                double[] circle = through(window.get(random.nextInt(window.size())),
                        window.get(random.nextInt(window.size())), window.get(random.nextInt(window.size())));
                if (circle == null || 2 * circle[2] < minExtent || 2 * circle[2] > maxExtent) {
                    continue;
                }
                List<PlanarSample> inliers = inliers(window, circle, tolerance);
                // The needed count is half the circumference (the whole when strict) divided by
                // the step. For example, r = 0.5 and step = 0.01 need about 157 points, or 314
                // when strict. At least three are needed in any case.
                double needed = (strict ? 2.0 : 1.0) * Math.PI * circle[2] / step;
                if (inliers.size() < Math.max(3, needed)) {
                    continue;
                }
                double[] refined = leastSquares(inliers);
                if (refined == null || 2 * refined[2] < minExtent || 2 * refined[2] > maxExtent) {
                    continue;
                }
                // Support is counted again against the refined circle, which may gain or lose
                // points.
                List<PlanarSample> support = inliers(window, refined, tolerance);
                found.add(new Candidate(refined[0], refined[1], refined[2], rms(support, refined), support.size()));
            }
            Point32 near = reference != null ? new Point32(reference.getX(), reference.getY(), reference.getZ()) : null;
            // Orders by support, highest first. Ties go to the centre nearest the reference, or
            // without one, to the diameter closest to width.
            found.sort((a, b) -> {
                if (a.support != b.support) {
                    return Integer.compare(b.support, a.support);
                }
                if (near != null) {
                    // Centres are taken into space through the frame before their distance to the
                    // reference is measured.
                    return Double.compare(solver.centerOf(a).distance(near), solver.centerOf(b).distance(near));
                }
                return Double.compare(Math.abs(2 * a.radius - width), Math.abs(2 * b.radius - width));
            });
            for (Candidate candidate : found) {
                if (!keepAll && solver.candidates.size() >= KEPT) {
                    break;
                }
                solver.candidates.add(candidate);
            }
        }
        if (outputDir != null) {
            // The file is written even when no circle qualifies. It then holds only the samples.
            solver.write(outputDir.resolve(label + ".csv"), window, windowIndices);
        }
        // Null when nothing qualifies, even though the file may already be written.
        return solver.candidates.isEmpty() ? null : solver;
    }

    /**
     * @return the best supported circle; of those supported alike, the one whose center lies nearest to (x, y) in the
     *         plane of the section
     */
    public SectionFit best(double x, double y) {
        Candidate best = null;
        for (Candidate candidate : candidates) {
            // && binds tighter than ||, so the distance decides only between circles of equal
            // support.
            if (best == null || candidate.support > best.support || candidate.support == best.support
                    && Math.hypot(candidate.x - x, candidate.y - y) < Math.hypot(best.x - x, best.y - y)) {
                best = candidate;
            }
        }
        return best == null ? null : new SectionFit(centerOf(best), best.radius, best.error);
    }

    private Point32 centerOf(Candidate candidate) {
        // A local z of 0 puts the centre in the plane of the section.
        return frame.fromLocal(candidate.x, candidate.y, 0.0);
    }

    private void write(Path file, List<PlanarSample> window, List<Integer> indices) {
        // Semicolon-separated. Circle rows carry five fields, "circle;x;y;radius;support", under
        // the three-column header.
        StringBuilder text = new StringBuilder("index;x;y\n");
        for (int i = 0; i < window.size(); i++) {
            text.append(indices.get(i)).append(';').append(window.get(i).x).append(';').append(window.get(i).y)
                    .append('\n');
        }
        for (Candidate c : candidates) {
            text.append("circle;").append(c.x).append(';').append(c.y).append(';').append(c.radius).append(';')
                    .append(c.support).append('\n');
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            // Write failures are only logged. The solve still returns its circles.
            Log.logger.warn(file + ": " + e.getMessage());
        }
    }

    private static List<PlanarSample> inliers(List<PlanarSample> samples, double[] circle, double tolerance) {
        List<PlanarSample> result = new ArrayList<>();
        for (PlanarSample s : samples) {
            // A sample counts when it lies within the tolerance on either side of the circle.
            if (Math.abs(Math.hypot(s.x - circle[0], s.y - circle[1]) - circle[2]) <= tolerance) {
                result.add(s);
            }
        }
        return result;
    }

    private static double rms(List<PlanarSample> samples, double[] circle) {
        double sum = 0.0;
        for (PlanarSample s : samples) {
            double d = Math.hypot(s.x - circle[0], s.y - circle[1]) - circle[2];
            sum += d * d;
        }
        // An empty list gives 0 rather than NaN.
        return samples.isEmpty() ? 0.0 : Math.sqrt(sum / samples.size());
    }

    /** @return {x, y, radius} of the circle through three points, or null where they lie on a line */
    private static double[] through(PlanarSample a, PlanarSample b, PlanarSample c) {
        double d = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
        // A zero determinant means collinear or repeated points, so no circle passes through them.
        if (Math.abs(d) < 1e-12) {
            return null;
        }
        double aa = a.x * a.x + a.y * a.y;
        double bb = b.x * b.x + b.y * b.y;
        double cc = c.x * c.x + c.y * c.y;
        double x = (aa * (b.y - c.y) + bb * (c.y - a.y) + cc * (a.y - b.y)) / d;
        double y = (aa * (c.x - b.x) + bb * (a.x - c.x) + cc * (b.x - a.x)) / d;
        // The radius is the distance from the centre to a. Being the circumcentre, it is the same
        // for b and c.
        return new double[] { x, y, Math.hypot(a.x - x, a.y - y) };
    }

    /** @return {x, y, radius} of the algebraic least-squares circle of the points, or null where it is degenerate */
    private static double[] leastSquares(List<PlanarSample> samples) {
        double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0, sxz = 0, syz = 0, sz = 0;
        int n = samples.size();
        for (PlanarSample s : samples) {
            double z = s.x * s.x + s.y * s.y;
            sx += s.x;
            sy += s.y;
            sxx += s.x * s.x;
            syy += s.y * s.y;
            sxy += s.x * s.y;
            sxz += s.x * z;
            syz += s.y * z;
            sz += z;
        }
        // Solve [sxx sxy sx; sxy syy sy; sx sy n] * [A B C] = [sxz syz sz] for x^2 + y^2 = A x + B y + C.
        double[][] m = { { sxx, sxy, sx, sxz }, { sxy, syy, sy, syz }, { sx, sy, n, sz } };
        for (int col = 0; col < 3; col++) {
            int pivot = col;
            for (int row = col + 1; row < 3; row++) {
                if (Math.abs(m[row][col]) > Math.abs(m[pivot][col])) {
                    pivot = row;
                }
            }
            double[] swap = m[col];
            m[col] = m[pivot];
            m[pivot] = swap;
            // The pivot is tested after the swap, so a null here means no row has a usable value
            // in this column.
            if (Math.abs(m[col][col]) < 1e-12) {
                return null;
            }
            for (int row = 0; row < 3; row++) {
                if (row != col) {
                    double f = m[row][col] / m[col][col];
                    for (int k = col; k < 4; k++) {
                        m[row][k] -= f * m[col][k];
                    }
                }
            }
        }
        double a = m[0][3] / m[0][0];
        double b = m[1][3] / m[1][1];
        double c = m[2][3] / m[2][2];
        // From x² + y² = Ax + By + C, the centre is (A/2, B/2) and r² = C + x² + y². For example,
        // x² + y² = 2x gives a centre of (1, 0) and r = 1.
        double x = a / 2.0;
        double y = b / 2.0;
        double r2 = c + x * x + y * y;
        // A non-positive r² has no real circle, so it gives null.
        return r2 > 0 ? new double[] { x, y, Math.sqrt(r2) } : null;
    }
}
