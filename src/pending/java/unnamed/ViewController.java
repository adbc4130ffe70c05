package unnamed;

import org.jogamp.java3d.Transform3D;

/**
 * Steers the view of a point-of-view panel: the camera that it looks from, at which level,
 * under which title, and the turn of the view relative to the camera.
 */
public class ViewController {
	private Camera camera;
	private Anchor level;
	private String title;
	private boolean flat;
	private final boolean automatic;
	private final Transform3D transform = new Transform3D();

	public ViewController(Camera camera, Anchor level, String title, boolean automatic) {
		this.camera = camera;
		this.level = level;
		this.title = title;
		this.automatic = automatic;
	}

	/** Looks from another camera, and turns the view back to the camera's own direction. */
	public void setCamera(Camera camera, String title, boolean flat, Anchor level) {
		this.camera = camera;
		this.title = title;
		this.flat = flat;
		this.level = level;
		transform.setIdentity();
	}

	public Camera getCamera() {
		return camera;
	}

	/** @return the turn of the view relative to the camera */
	public Transform3D getTransform() {
		return new Transform3D(transform);
	}

	/** Turns the view back to the camera's own direction. */
	public void reset() {
		transform.setIdentity();
	}
}
