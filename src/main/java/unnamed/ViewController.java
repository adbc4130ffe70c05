package unnamed;

import geometry.DispatchEvent;
import geometry.Matrix;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;

/**
 * Steers the view of a canvas: for a point-of-view panel the camera that it looks from, at which level,
 * under which title, and the turn of the view relative to the camera; for a 3D view also the point that
 * it is centred on and its scale, and the tasks that wait until it is active.
 */
public class ViewController {
	private Camera camera;
	private Anchor level;
	private String title;
	private boolean flat;
	private final boolean automatic;
	private final Transform3D transform = new Transform3D();
	private final DispatchEvent viewCenter = new DispatchEvent();
	private double scale = 1.0;
	private boolean active;
	private final List<Runnable> pending = new ArrayList<>();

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
		// A new camera starts from its own direction, so an earlier turn does not carry over.
		transform.setIdentity();
	}

	public Camera getCamera() {
		return camera;
	}

	/** @return the turn of the view relative to the camera */
	public Transform3D getTransform() {
		// A copy, so callers cannot turn the view through it.
		return new Transform3D(transform);
	}

	/** @return the turn of the view, as {@link #getTransform()} */
	public Transform3D getViewTransform() {
		return getTransform();
	}

	/**
	 * Turns the view to the rotation, given in the frame (null: in the world); where {@code relative}, the rotation is
	 * added to the present turn instead.
	 */
	public void setViewTransform(Matrix rotation, Viewport frame, boolean relative) {
		Matrix3d turn = new Matrix3d(rotation);
		if (frame != null) {
			Matrix3d frameTurn = new Matrix3d();
			frame.getMatrix(false).getRotationScale(frameTurn);
			// turn = frameTurn · rotation takes the rotation into world axes. Any scale in the
			// frame's upper 3x3 comes along.
			turn.mul(frameTurn, turn);
		}
		if (relative) {
			Matrix3d present = new Matrix3d();
			transform.getRotationScale(present);
			// turn = turn · present: the present turn is applied first, and the new rotation goes
			// on top of it.
			turn.mul(present);
		}
		transform.setRotation(turn);
	}

	/** @return the point that the view is centred on, in the frame (null: in the world) */
	public DispatchEvent getViewCenter(Viewport frame) {
		geometry.Point32 p = Viewport.toLocal(viewCenter, frame);
		return new DispatchEvent(p.x, p.y, p.z);
	}

	/** Centres the view on the point, given in the frame (null: in the world). */
	public void setViewCenter(DispatchEvent center, Viewport frame) {
		// The centre is kept in world coordinates, so the same point can be read back in any
		// frame.
		viewCenter.set(Viewport.toGlobal(center, frame));
	}

	public double getScale() {
		return scale;
	}

	/**
	 * The float is widened to a double.
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/** Starts steering the view: runs the tasks that waited for it. */
	public void activate() {
		// The waiting tasks are taken out under the lock and run after it is released, so other
		// threads can enqueue in the meantime. A task that arrives once active is set runs at once
		// and may run before the waiting ones.
		List<Runnable> tasks;
		synchronized (pending) {
			active = true;
			tasks = new ArrayList<>(pending);
			pending.clear();
		}
		// The tasks run on the thread that calls activate.
		tasks.forEach(Runnable::run);
	}

	public void deactivate() {
		synchronized (pending) {
			active = false;
		}
	}

	/** Runs the task once the controller is active: at once, or on the event thread where {@code onEventThread}. */
	public void enqueue(boolean onEventThread, Runnable task) {
		// For the event thread, what waits is the posting itself, so the task runs on the event
		// thread after activate has posted it.
		Runnable run = onEventThread ? () -> SwingUtilities.invokeLater(task) : task;
		synchronized (pending) {
			if (!active) {
				pending.add(run);
				return;
			}
		}
		run.run();
	}

	/** Turns the view back to the camera's own direction. */
	public void reset() {
		transform.setIdentity();
	}
}
