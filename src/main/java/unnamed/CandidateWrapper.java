/*
 * Wraps a fixed position as a Candidate, so colour, normal, camera and the other values fall back
 * on the interface defaults.
 */
package unnamed;

import geometry.Point32;
import geometry.Positionable;

/**
 * A {@link Candidate} made from a bare position.
 */
public class CandidateWrapper implements Candidate {

	private final Point32 position;

	public CandidateWrapper(Positionable position) {
		// Copies the coordinates into a new point, so later moves of the source object do not
		// change this candidate.
		this.position = new Point32(position.getX(), position.getY(), position.getZ());
	}

	public CandidateWrapper(double x, double y, double z) {
		this.position = new Point32(x, y, z);
	}

	@Override
	public Point32 getPosition() {
		return position;
	}

	@Override
	public String getName() {
		return position.toString();
	}

	public double getX() {
		return position.x;
	}

	public double getY() {
		return position.y;
	}

	public double getZ() {
		return position.z;
	}
}
