package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point32;

/**
 * Finds the round sections (of pipes, posts, trunks) in a slice of a cloud: the points of the slice are taken into the
 * plane of its frame, grouped where they lie close together, and a circle is fitted to each group. The circles whose
 * size, fit and the arc that their points cover pass the limits are the sections.
 */
public class SectionBuilder {

	/** A circle found in a slice: its centre, radius and diameter, in the frame of the slice moved to the centre. */
	public static class Section {
		public final double radius;
		public final double length;
		private final AxisFrame frame;

		Section(AxisFrame frame, double radius) {
			this.frame = frame;
			this.radius = radius;
			this.length = 2 * radius;
		}

		public double getX() {
			return frame.getCenter().x;
		}

		public double getY() {
			return frame.getCenter().y;
		}

		public double getZ() {
			return frame.getCenter().z;
		}

		public Point32 getCenter() {
			return frame.getCenter();
		}

		/** The frame of the slice at the centre; its direction is that of the slice's normal. */
		public AxisFrame getFrame() {
			return frame;
		}
	}

	private final List<Section> sections = new ArrayList<>();

	private SectionBuilder() {
	}

	public List<Section> getSections() {
		return sections;
	}

	/**
	 * @param frame       the frame of the slice; its normal runs across the slice
	 * @param width       the size of the slice along the first axis of the frame
	 * @param depth       the size of the slice along the second axis
	 * @param points      the points of the slice ({@link Candidate}s)
	 * @param epsilon     the smallest pivot that a circle fit takes as solvable
	 * @param offset      how far along the normal of the slice the sections are put
	 * @param minDiameter the smallest diameter of a section
	 * @param maxDiameter the largest diameter of a section
	 * @param minArc      the least arc, in degrees, that the points of a section cover about its centre
	 * @param spacing     the greatest gap between the points of one section
	 * @param tolerance   the greatest root mean square distance of the points of a section from its circle
	 * @return the sections found, or null where the slice has too few points
	 */
	public static SectionBuilder build(AxisFrame frame, double width, double depth, ProjectReader source, List<?> points,
			double epsilon, double offset, Path outputDir, String name, boolean sorted, Object options, double minDiameter,
			double maxDiameter, double minArc, double spacing, double tolerance) {
		// Three points are the fewest that fix a circle. Fewer gives null, not an empty builder.
		if (points == null || points.size() < 3) {
			return null;
		}
		List<double[]> plane = new ArrayList<>();
		for (Object point : points) {
			// Every element must be a Candidate, or the cast throws ClassCastException.
			Point32 p = ((Candidate) point).getPosition();
			double u = frame.projectX(p.x, p.y, p.z);
			double v = frame.projectY(p.x, p.y, p.z);
			// Keeps only points in the width × depth rectangle centred on the frame's origin. With
			// width 2, for example, |u| ≤ 1 passes.
			if (Math.abs(u) <= width / 2 && Math.abs(v) <= depth / 2) {
				plane.add(new double[] { u, v });
			}
		}
		SectionBuilder builder = new SectionBuilder();
		for (List<double[]> group : group(plane, spacing)) {
			double[] circle = fit(group, epsilon);
			// The diameter limits are inclusive. Groups whose fit fails, scatters beyond the
			// tolerance or covers too short an arc are dropped.
			if (circle == null || 2 * circle[2] < minDiameter || 2 * circle[2] > maxDiameter
					|| rms(group, circle) > tolerance || arc(group, circle) < minArc) {
				continue;
			}
			AxisFrame at = new AxisFrame(frame);
			// The third coordinate sets the section offset along the normal from the slice's
			// plane.
			at.setOrigin(frame.toPoint(circle[0], circle[1], offset));
			builder.sections.add(new Section(at, circle[2]));
		}
		if (sorted) {
			// Largest radius first.
			builder.sections.sort((a, b) -> Double.compare(b.radius, a.radius));
		}
		return builder;
	}

	/** Groups the points where a chain of them lies closer together than {@code spacing}. */
	private static List<List<double[]>> group(List<double[]> points, double spacing) {
		Map<Long, List<Integer>> cells = new HashMap<>();
		for (int i = 0; i < points.size(); i++) {
			cells.computeIfAbsent(cell(points.get(i), spacing, 0, 0), key -> new ArrayList<>()).add(i);
		}
		List<List<double[]>> groups = new ArrayList<>();
		boolean[] taken = new boolean[points.size()];
		for (int i = 0; i < points.size(); i++) {
			if (taken[i]) {
				continue;
			}
			List<double[]> group = new ArrayList<>();
			taken[i] = true;
			group.add(points.get(i));
			// The group grows while it is walked, so points added later are searched too. This
			// links chains, not just the neighbours of the seed.
			for (int k = 0; k < group.size(); k++) {
				double[] p = group.get(k);
				for (int du = -1; du <= 1; du++) {
					for (int dv = -1; dv <= 1; dv++) {
						// Because cells are as wide as the spacing, any point within the spacing
						// lies in the 3 × 3 block of cells around p.
						for (int j : cells.getOrDefault(cell(p, spacing, du, dv), List.of())) {
							double[] q = points.get(j);
							if (!taken[j] && Math.hypot(p[0] - q[0], p[1] - q[1]) <= spacing) {
								taken[j] = true;
								group.add(q);
							}
						}
					}
				}
			}
			// Groups of fewer than three points cannot be fitted and are dropped.
			if (group.size() >= 3) {
				groups.add(group);
			}
		}
		return groups;
	}

	private static long cell(double[] p, double size, int du, int dv) {
		long u = (long) Math.floor(p[0] / size) + du;
		long v = (long) Math.floor(p[1] / size) + dv;
		// Packs the column index into the high 32 bits and the row into the low 32. For example, u
		// = 1 and v = −1 give 0x00000001FFFFFFFF.
		return (u << 32) ^ (v & 0xFFFFFFFFL);
	}

	/** The circle (centre u, v and radius) that fits the points best in the least squares of x² + y² + Dx + Ey + F. */
	private static double[] fit(List<double[]> points, double epsilon) {
		double[][] a = new double[3][4];
		for (double[] p : points) {
			// The row is (x, y, 1 | −(x² + y²)). The sums of its products build the normal
			// equations for D, E and F.
			double[] row = { p[0], p[1], 1, -(p[0] * p[0] + p[1] * p[1]) };
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 4; c++) {
					a[r][c] += row[r] * row[c];
				}
			}
		}
		for (int col = 0; col < 3; col++) {
			int pivot = col;
			for (int r = col + 1; r < 3; r++) {
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
					pivot = r;
				}
			}
			// A pivot below epsilon means no unique solution, for example when the points lie on
			// one line.
			if (Math.abs(a[pivot][col]) < epsilon) {
				return null;
			}
			double[] swap = a[col];
			a[col] = a[pivot];
			a[pivot] = swap;
			// Eliminates in every other row (Gauss–Jordan), so the matrix ends up diagonal and
			// each unknown is one division below.
			for (int r = 0; r < 3; r++) {
				if (r != col) {
					double f = a[r][col] / a[col][col];
					for (int c = col; c < 4; c++) {
						a[r][c] -= f * a[col][c];
					}
				}
			}
		}
		double d = a[0][3] / a[0][0];
		double e = a[1][3] / a[1][1];
		double f = a[2][3] / a[2][2];
		// The centre is (−D/2, −E/2) and r² = u² + v² − F. For example, x² + y² − 2x = 0 gives D =
		// −2, E = 0, F = 0, so the centre is (1, 0) with r = 1.
		double u = -d / 2;
		double v = -e / 2;
		double square = u * u + v * v - f;
		// A non-positive r² has no real circle, so it gives null.
		return square > 0 ? new double[] { u, v, Math.sqrt(square) } : null;
	}

	private static double rms(List<double[]> points, double[] circle) {
		double sum = 0;
		for (double[] p : points) {
			double d = Math.hypot(p[0] - circle[0], p[1] - circle[1]) - circle[2];
			sum += d * d;
		}
		// Groups hold at least three points, so the division is never by zero.
		return Math.sqrt(sum / points.size());
	}

	/** The arc, in degrees, that the points cover about the centre: the full turn less the widest gap between them. */
	private static double arc(List<double[]> points, double[] circle) {
		double[] angles = new double[points.size()];
		for (int i = 0; i < angles.length; i++) {
			angles[i] = Math.toDegrees(Math.atan2(points.get(i)[1] - circle[1], points.get(i)[0] - circle[0]));
		}
		Arrays.sort(angles);
		// Starts with the gap that wraps from the largest angle round to the smallest. For
		// example, −170° and 170° leave gaps of 20° and 340°, so the arc is 20°.
		double gap = 360 - (angles[angles.length - 1] - angles[0]);
		for (int i = 1; i < angles.length; i++) {
			gap = Math.max(gap, angles[i] - angles[i - 1]);
		}
		return 360 - gap;
	}
}
