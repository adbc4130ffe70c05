package unnamed;

import geometry.Point32;
import geometry.Vector32;

/**
 * A point of a cloud kept apart from the node that holds it: a copy of its position, colour, normal and camera.
 */
public class SampleWrapper implements Candidate {

	private final Point32 position;
	private final int color;
	private final Vector32 normal;
	private final int cameraId;

	public SampleWrapper(Candidate sample) {
		// Position and normal are copied so that later changes to the sample's objects do not
		// reach this wrapper.
		this.position = new Point32(sample.getPosition());
		this.color = sample.getColor();
		// A sample without a normal keeps null here.
		this.normal = sample.getNormal() != null ? new Vector32(sample.getNormal()) : null;
		this.cameraId = sample.getCameraId();
	}

	@Override
	public Point32 getPosition() {
		return position;
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public Vector32 getNormal() {
		return normal;
	}

	@Override
	public int getCameraId() {
		return cameraId;
	}
}
