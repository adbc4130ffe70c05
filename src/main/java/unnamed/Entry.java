package unnamed;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import geometry.Vector32;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;

/**
 * A path made of steps ({@link LedgerEntry}), each a move and a turn that take some time; gives the transform
 * reached at any step or time.
 */
public class Entry implements Grouping {
	private int id;
	private String name = "";
	/** The steps of the path, in order. */
	public final List<LedgerEntry> entries = new ArrayList<>();
	/** The transform at the start of each step and, last, at the end of the path; made by {@link #finish()}. */
	private final List<Matrix4d> keys = new ArrayList<>();
	/** The time from the start of the path to the start of each step; made by {@link #seal()}. */
	private long[] startTimes = new long[0];

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<LedgerEntry> getLedgerEntries() {
		return entries;
	}

	public List<LedgerEntry> listEntries() {
		return entries;
	}

	/** The steps, each the part of the path between two keys. */
	public List<LedgerEntry> getSamples() {
		return entries;
	}

	public List<LedgerEntry> getKeys() {
		return entries;
	}

	/** A new step of this path. */
	LedgerEntry createStep(int index, Vector3 path, double angle, Vector32 axis, Point32 start, long time, String note) {
		return new LedgerEntry(index, path, angle, axis, start, time, note);
	}

	public void addEntry(int index, Vector3 path, float angle, Vector32 axis, Point32 start, long time, String note) {
		entries.add(createStep(index, path, angle, axis, start, time, note));
	}

	/** Adds a step that moves by {@code move} and turns by {@code angle} about {@code axis} from {@code start}. */
	public void apply(int index, Vector32 move, double angle, Vector32 axis, Point3f start, int time, String note) {
		entries.add(createStep(index, new Vector3(move), angle, axis, new Point32(start), time, note));
	}

	public void removeEntry(LedgerEntry entry) {
		entries.remove(entry);
	}

	/** The point that the path starts from. */
	public Point32 getOrigin() {
		// An empty path gives a new default point, so callers always get an object of their own.
		return entries.isEmpty() ? new Point32() : new Point32(entries.get(0).getRotation());
	}

	/** The length of the path in milliseconds. */
	public long getDuration() {
		// The step times add up; for example, steps of 200, 300 and 100 ms give 600 ms.
		long duration = 0L;
		for (LedgerEntry entry : entries) {
			duration += entry.getTime();
		}
		return duration;
	}

	/** Makes the transform at the start of each step. */
	public void finish() {
		// Cleared first so old and new keys never mix; afterwards keys holds one more matrix than
		// there are steps.
		keys.clear();
		Matrix4d key = new Matrix4d();
		key.setIdentity();
		Point32 origin = getOrigin();
		key.setTranslation(new Vector3(origin.x, origin.y, origin.z));
		keys.add(key);
		for (LedgerEntry entry : entries) {
			// Each key is the previous key followed by the whole step (fraction 1), so key i+1 is
			// key i times step i.
			key = along(key, entry, 1.0F);
			keys.add(key);
		}
	}

	/** Fixes the time at which each step starts. */
	public void seal() {
		// Each start time is the sum of the times of the steps before it; times 200, 300 and 100
		// give starts 0, 200 and 500.
		startTimes = new long[entries.size()];
		long time = 0L;
		for (int i = 0; i < entries.size(); i++) {
			startTimes[i] = time;
			time += entries.get(i).getTime();
		}
	}

	/** Makes the keys and times of the path anew from its steps. */
	public void reset() {
		// Keys and start times are built separately from the steps; call this after any edit so
		// that both match the steps.
		finish();
		seal();
	}

	/** Makes the path ready after its steps were edited. */
	public void save() {
		reset();
	}

	/**
	 * Scales the step's turn and move by fraction and multiplies it on the right, so the step is
	 * taken in the frame of from. Half of a step that moves (2,0,0) and turns by pi/2 moves
	 * (1,0,0) and turns by pi/4. The matrix from is copied and is not changed.
	 */
	private static Matrix4d along(Matrix4d from, LedgerEntry entry, float fraction) {
		Matrix4d step = new Matrix4d();
		Vector32 axis = entry.getAxis();
		step.set(new AxisAngle4d(axis.x, axis.y, axis.z, entry.getAngle() * fraction));
		Vector3 path = entry.getPath();
		step.setTranslation(new Vector3(path.x * fraction, path.y * fraction, path.z * fraction));
		Matrix4d result = new Matrix4d(from);
		result.mul(step);
		return result;
	}

	/** The transform reached after {@code fraction} of the step {@code index}. */
	public Matrix4d pointAt(int index, float fraction) {
		// The keys are rebuilt only when their count no longer matches the steps. A step edited in
		// place, with the count unchanged, needs finish or save before its keys are right.
		if (keys.size() != entries.size() + 1) {
			finish();
		}
		if (entries.isEmpty()) {
			// With no steps the only key is the origin transform, and the fraction is ignored. A
			// copy is returned so the stored key stays unchanged.
			return new Matrix4d(keys.get(0));
		}
		// The index is clamped to the steps; with 4 steps, -3 becomes 0 and 10 becomes 3.
		int i = Math.max(0, Math.min(index, entries.size() - 1));
		return along(keys.get(i), entries.get(i), fraction);
	}

	public Matrix4d getKeyMatrix(int index, float fraction) {
		return pointAt(index, fraction);
	}

	/** The transform at the end of the path. */
	public Matrix4d getLastMatrix() {
		// With no steps this passes -1, which pointAt answers with the origin transform.
		return pointAt(entries.size() - 1, 1.0F);
	}

	/**
	 * The transform at {@code time} of a path that starts at {@code startTime}; {@code flags[0]} tells whether the
	 * path has ended by then.
	 */
	public Matrix4d getMatrixAt(long startTime, long time, boolean[] flags) {
		if (startTimes.length != entries.size()) {
			seal();
		}
		// Times before the start count as the start of the path.
		long elapsed = Math.max(0L, time - startTime);
		// A path of zero length has ended at once.
		boolean ended = elapsed >= getDuration();
		if (flags != null && flags.length > 0) {
			flags[0] = ended;
		}
		if (ended) {
			return getLastMatrix();
		}
		// Walks back to the last step that starts at or before elapsed. With starts 0, 200 and 500
		// and elapsed 350, this gives step 1 and fraction (350-200)/300 = 0.5.
		int i = startTimes.length - 1;
		while (i > 0 && startTimes[i] > elapsed) {
			i--;
		}
		long length = entries.get(i).getTime();
		// A step of zero time counts as completed, which avoids a division by zero.
		float fraction = length > 0L ? (float) (elapsed - startTimes[i]) / length : 1.0F;
		return pointAt(i, fraction);
	}

	public void save(DataOutputStream out, String mode, boolean dump, Path document) {
		try {
			// The layout is the id, the name, the step count, then each step. An IOException is
			// only logged, so the caller cannot tell that the write failed.
			out.writeInt(id);
			out.writeUTF(name);
			out.writeInt(entries.size());
			for (LedgerEntry entry : entries) {
				entry.write(out);
			}
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
	}

	/** The menu of a path: that of {@link ItemMenus#buildEditMenu}. */
	@Override
	public List<MenuEntry> findItems(ClickContext context) {
		return ItemMenus.buildEditMenu(context, AddonManager.getInstance());
	}
}
