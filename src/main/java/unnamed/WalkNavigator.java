package unnamed;

import geometry.Point32;
import geometry.Vector3;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;

/**
 * Moves the camera of a walk view: where it stands and looks, how fast and at which height it goes, and whether it is
 * paused or moving. The checks it makes while it moves (such as clashes) are the settings enabled in the view.
 */
class WalkNavigator {
	private final WalkView3D view;
	private float speed = 2f;
	/**
	 * 0 until setHeight is called.
	 */
	private double height;
	private boolean paused;
	private boolean moving;

	WalkNavigator(final WalkView3D view) {
		this.view = view;
	}

	public void setPaused(final boolean paused) {
		this.paused = paused;
		// Pausing also stops movement.
		if (paused)
			moving = false;
	}

	public void setMoving(final boolean moving) {
		// A paused navigator cannot start moving; unpausing does not resume movement by itself.
		this.moving = moving && !paused;
	}

	public boolean isChecked(final String code) {
		return view.isSetting(code);
	}

	public void setSpeed(final float speed) {
		this.speed = speed;
	}

	public double getSpeedValue() {
		return speed;
	}

	/** The height of the eye above the ground while walking. */
	public void setHeight(final double height) {
		this.height = height;
	}

	public double getScale() {
		return view.getCanvas().getScale();
	}

	public void getView(final Vector3 direction, final Point32 eye, final Vector3 up, final Viewport viewport) {
		view.getCanvas().fetchView(direction, eye, up, viewport);
	}

	/** Puts the camera at ({@code x}, {@code y}, {@code z}), keeping the way it looks. */
	public void setPosition(final double x, final double y, final double z, final Viewport viewport) {
		// Starts from the current transform, so only the translation changes and the way the
		// camera looks stays.
		final Transform3D transform = view.getCanvas().getTransform();
		transform.setTranslation(new Vector3d(x, y, z));
		// The canvas gets the viewport only when it is a ProjectReader, else null.
		view.getCanvas().setTransform(transform, viewport instanceof ProjectReader ? (ProjectReader) viewport : null, true);
	}
}
