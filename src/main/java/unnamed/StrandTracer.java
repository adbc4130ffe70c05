package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import geometry.Point32;
import geometry.Vector3;
import scene.Anchor;

/**
 * Follows a strand (a pipe, a cable, an edge) through the cloud of an object: from a start point it steps along a
 * direction, takes the centre of the points found in the slab ahead as the next point and turns towards it, until the
 * slab is empty, the strand bends too sharply or the steps run out.
 */
public final class StrandTracer {

	/** The sharpest turn, in degrees, that one step may take. */
	private static final double MAX_TURN = 60;

	private StrandTracer() {
	}

	/**
	 * @param start    where the strand starts
	 * @param dir      the direction it runs off in
	 * @param step     the length of a step, which is also the reach of the slab across the strand
	 * @param root     the object whose regions give the points
	 * @param maxSteps the most steps taken
	 * @param work     the folder that the points of the strand are written to, as {@code name.txt}; null for none
	 * @param attach   whether the strand is added to {@code group}
	 * @return the strand, or null where it doesn't get past its start
	 */
	public static ImageNode traceStrand(Point32 start, Vector3 dir, double step, Object3D root, int maxSteps, Path work,
			String name, Map samples, boolean attach, BaseState group) {
		// A zero-length direction can't be normalized and a step of zero or less spans nothing, so
		// the trace ends before it starts.
		if (start == null || dir == null || step <= 0 || dir.length() == 0) {
			return null;
		}
		ProjectReader source = root.getProject();
		List<Point32> points = new ArrayList<>();
		points.add(new Point32(start));
		Point32 at = new Point32(start);
		Vector3 direction = new Vector3(dir);
		direction.normalize();
		// Reset at every accepted step, so the thickness comes from the last slab only.
		double spread = 0;
		// With maxSteps of zero or less no step is taken and the result is null.
		for (int i = 0; i < maxSteps; i++) {
			AxisFrame frame = new AxisFrame();
			// The slab is centred half a step ahead: from (0,0,0) along x with a step of 2, the
			// origin is (1,0,0).
			frame.setOrigin(new Point32(at.x + direction.x * step / 2, at.y + direction.y * step / 2,
					at.z + direction.z * step / 2));
			frame.alignTo(direction, false);
			BoundingBox3 slab = BoundingBox3.create(frame, source, step, step, step / 2);
			// The slab is added only around the collect call and removed right after it, so each
			// step gathers with its own slab alone.
			root.addElement(slab, source, Anchor.ISOLATE);
			List<Candidate> found = Archiver.collect(root, source, Integer.MAX_VALUE, null, 0, SampleWrapper::new, null);
			root.removeElement(slab);
			// Fewer than three points end the strand here.
			if (found.size() < 3) {
				break;
			}
			Point32 centre = new Point32();
			for (Candidate c : found) {
				// Each coordinate is divided before it is summed, which gives the mean of the
				// found points.
				centre.x += c.getX() / found.size();
				centre.y += c.getY() / found.size();
				centre.z += c.getZ() / found.size();
			}
			Vector3 next = new Vector3(centre.x - at.x, centre.y - at.y, centre.z - at.z);
			// The strand stops where the centre is the current point or the turn exceeds MAX_TURN.
			if (next.length() == 0 || Math.toDegrees(next.angle(direction)) > MAX_TURN) {
				break;
			}
			next.normalize();
			spread = 0;
			for (Candidate c : found) {
				Vector3 off = new Vector3(c.getX() - centre.x, c.getY() - centre.y, c.getZ() - centre.z);
				double along = off.dot(next);
				// This is the distance across the strand, by Pythagoras: for off (3,4,0) and next
				// along x, along is 3 and the distance is 4. The max keeps rounding from giving a
				// negative root.
				spread += Math.sqrt(Math.max(0, off.lengthSquared() - along * along)) / found.size();
			}
			points.add(centre);
			at = centre;
			direction = next;
		}
		if (points.size() < 2) {
			return null;
		}
		ImageNode strand = new ImageNode(null, source);
		strand.setName(name, false);
		strand.setPoints(points);
		// Twice the mean distance from the axis, like a diameter.
		strand.setThickness(2 * spread);
		if (work != null) {
			List<String> lines = new ArrayList<>();
			for (Point32 p : points) {
				lines.add(p.x + " " + p.y + " " + p.z);
			}
			try {
				// One line of "x y z" for each point. A failed write is logged, and the strand is
				// still returned.
				Files.write(work.resolve(name + ".txt"), lines);
			} catch (IOException e) {
				Log.logger.error(Log.describe(e));
			}
		}
		// With no group, the strand is returned but not attached.
		if (attach && group != null) {
			strand.addTo(group, "", true, true, false, true);
		}
		return strand;
	}
}
