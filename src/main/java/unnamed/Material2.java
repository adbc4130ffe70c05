package unnamed;

import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

import java.util.List;

/**
 * A named layer whose steps are {@link TrackPoint}s, the track that an object follows.
 */
public class Material2 extends Entry implements Grouping {
	private static String globalParameter;

	public static String getGlobalParameter() {
		return globalParameter;
	}

	public String getMaterialName() {
		return getName();
	}

	/**
	 * Hands out the entries list itself, so a caller that changes it changes the track.
	 */
	public List<LedgerEntry> getPoints() {
		return entries;
	}

	/**
	 * Returns the same list as getPoints.
	 */
	public List<LedgerEntry> getTrackPoints() {
		return entries;
	}

	@Override
	TrackPoint createStep(int serial, Vector3 move, double angle, Vector32 axis, Point32 start, long time, String note) {
		return new TrackPoint(serial, move, angle, axis, start, time, note);
	}

	/**
	 * Adds a step that moves by {@code move} and turns by {@code angle} about the axis named {@code axisName}.
	 */
	public TrackPoint addPoint(int serial, Vector32 move, float angle, String axisName, long time, String note) {
		// The float angle widens to double, and each step gets a fresh Point32 as its start rather
		// than the end of the previous step.
		TrackPoint point = createStep(serial, new Vector3(move), angle, LedgerEntry.typeOf(axisName), new Point32(), time,
				note);
		// Keys and times are not rebuilt here; call refresh once the edits are done.
		entries.add(point);
		return point;
	}

	/** Makes the keys and times of the track anew after it was edited. */
	public void refresh() {
		reset();
	}
}
