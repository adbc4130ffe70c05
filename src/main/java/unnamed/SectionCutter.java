package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;
import geometry.Vector3;
import javafx.util.Pair;
import unnamed.SectionBuilder.Section;

/**
 * Links the sections found in successive slices into runs, each the sections of one pipe, post or trunk, and
 * measures the axis of a run.
 */
public final class SectionCutter {

	private SectionCutter() {
	}

	/**
	 * @param slices     the sections of each slice, the slices in their order
	 * @param tolerance  the most that the centres of linked sections may lie apart across the slices
	 * @param contiguous whether a run ends at the first slice without a match, rather than bridging one such slice
	 * @param singles    whether runs of a single section are kept
	 * @param sorted     whether the longest runs come first
	 * @return the runs of linked sections
	 */
	public static List<List<Section>> cutSections(List<List<Section>> slices, double tolerance, boolean contiguous,
			boolean singles, boolean sorted) {
		List<List<Section>> runs = new ArrayList<>();
		List<List<Section>> open = new ArrayList<>();
		List<Integer> misses = new ArrayList<>();
		for (List<Section> slice : slices) {
			List<Section> free = new ArrayList<>(slice);
			// Walks backwards so that removing run r shifts neither the runs still to be visited
			// nor their entries in misses. The two lists stay index for index.
			for (int r = open.size() - 1; r >= 0; r--) {
				List<Section> run = open.get(r);
				Section next = nearest(run.get(run.size() - 1), free, tolerance);
				if (next != null) {
					run.add(next);
					// A matched section leaves the pool, so no two runs can take the same section.
					free.remove(next);
					misses.set(r, 0);
				} else if (contiguous || misses.get(r) > 0) {
					runs.add(open.remove(r));
					misses.remove(r);
				} else {
					misses.set(r, 1);
				}
			}
			// Sections that no run took start runs of their own.
			for (Section section : free) {
				List<Section> run = new ArrayList<>();
				run.add(section);
				open.add(run);
				misses.add(0);
			}
		}
		// Runs still open go after those already closed.
		runs.addAll(open);
		if (!singles) {
			runs.removeIf(run -> run.size() < 2);
		}
		if (sorted) {
			runs.sort((a, b) -> Integer.compare(b.size(), a.size()));
		}
		return runs;
	}

	private static Section nearest(Section last, List<Section> candidates, double tolerance) {
		Vector3 normal = last.getFrame().getNormal();
		Section best = null;
		// Starts at the tolerance, so only candidates at most that far across qualify. On a tie,
		// the later candidate wins.
		double bestDistance = tolerance;
		for (Section candidate : candidates) {
			Point32 a = last.getCenter();
			Point32 b = candidate.getCenter();
			Vector3 d = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
			// Dividing by the normal's length makes any non-zero normal give the distance along
			// it.
			double along = d.dot(normal) / normal.length();
			// Only the distance across the normal counts. Math.max keeps rounding from taking the
			// square root of a small negative.
			double across = Math.sqrt(Math.max(0, d.lengthSquared() - along * along));
			if (across <= bestDistance) {
				best = candidate;
				bestDistance = across;
			}
		}
		return best;
	}

	/**
	 * @return the two ends of the axis through the centres of {@code run}, where the first and the last centre fall
	 *         on it, and the mean diameter of its sections; null for an empty run
	 */
	public static Pair<Point32[], Double> measureBox(List<Section> run) {
		if (run == null || run.isEmpty()) {
			return null;
		}
		double[] c = new double[3];
		double diameter = 0;
		for (Section section : run) {
			c[0] += section.getX() / run.size();
			c[1] += section.getY() / run.size();
			c[2] += section.getZ() / run.size();
			diameter += section.length / run.size();
		}
		Point32 first = run.get(0).getCenter();
		Point32 last = run.get(run.size() - 1).getCenter();
		Vector3 axis = new Vector3(last.x - first.x, last.y - first.y, last.z - first.z);
		// When the first and last centres coincide, for example in a single-section run, the
		// normal of the first section's frame gives the axis.
		if (axis.length() == 0) {
			axis = run.get(0).getFrame().getNormal();
		}
		axis.normalize();
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (Section section : run) {
			// Projects each centre onto the axis through the mean centre. The smallest and largest
			// projections give the two ends.
			double t = (section.getX() - c[0]) * axis.x + (section.getY() - c[1]) * axis.y + (section.getZ() - c[2]) * axis.z;
			min = Math.min(min, t);
			max = Math.max(max, t);
		}
		Point32[] ends = { new Point32(c[0] + min * axis.x, c[1] + min * axis.y, c[2] + min * axis.z),
				new Point32(c[0] + max * axis.x, c[1] + max * axis.y, c[2] + max * axis.z) };
		return new Pair<>(ends, diameter);
	}
}
