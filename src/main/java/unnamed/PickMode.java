package unnamed;

import geometry.Point2;

/**
 * How a pick in a view is made: the camera that it is made from and the point that it targets.
 * {@link #PICK_PRECISE} asks for a pick on the exact geometry. The static state that the pick
 * tasks and the exporter read stays unset while the program runs normally.
 */
public class PickMode {
	/** A pick on the exact geometry, from no camera in particular. */
	public static final PickMode PICK_PRECISE = new PickMode(null, null);

	/**
	 * Never assigned in this class, so getMode, getDefaultValue and current all return the same
	 * value, null.
	 */
	private static String mode;

	private final Camera camera;
	private final Point2 target;

	public PickMode(Camera camera, Point2 target) {
		// Either may be null, as in PICK_PRECISE.
		this.camera = camera;
		this.target = target;
	}

	/** @return the camera that the pick is made from, or null */
	public Camera getCamera() {
		return camera;
	}

	/** @return the point that the pick targets, or null */
	public Point2 getTarget() {
		return target;
	}

	public static String getMode() {
		return mode;
	}

	public static String getDefaultValue() {
		return mode;
	}

	public static String current() {
		return mode;
	}
}
