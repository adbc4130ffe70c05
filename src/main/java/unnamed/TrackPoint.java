package unnamed;

import geometry.Point32;
import geometry.Vector3;
import geometry.Vector32;

/**
 * A step of the track of a {@link Material2}, as its tables show it.
 */
public class TrackPoint extends LedgerEntry {

	public TrackPoint(int serial, Vector3 position, double angle, Vector32 axis, Point32 start, long time, String note) {
		super(serial, position, angle, axis, start, time, note);
	}

	public int getSerial() {
		return getId();
	}

	public Vector3 getPosition() {
		return getPath();
	}

	/** The turn in radians. */
	public double getBearing() {
		return getAngle();
	}

	/** The turn in degrees. */
	public double getSpeed() {
		// Example: an angle of π/2 gives 90.
		return Math.toDegrees(getAngle());
	}

	/** The name of the axis of the turn. */
	public String getShapeName() {
		// getShapeName and getUnit both return the description, so they always agree.
		return getDescription();
	}

	/** The name of the axis of the turn. */
	public String getUnit() {
		return getDescription();
	}

	public String getShapeLabel() {
		// Gives the note that was passed to the constructor's entry.
		return getNote();
	}
}
