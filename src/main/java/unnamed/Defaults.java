package unnamed;

import javax.swing.JPanel;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A view that the navigation bar drives: it moves, turns and zooms its eye, and switches between perspective and
 * orthographic projection. It also holds the program's default values for building shapes and sections, for the
 * numerics and for the correction of images; the tasks read and set them.
 */
public abstract class Defaults extends JPanel {

	private static final long serialVersionUID = 1L;

	// ---- geometry

	/** Distances and values below this are zero. */
	public static final double EPSILON = 1e-6;
	public static double epsilon = 1e-9;
	/** The margin, in pixels, round a drawn shape. */
	public static final double MARGIN = 4.0;
	/** The size (radius, in metres) of a new shape. */
	public static final double DEFAULT_SIZE = 0.5;
	public static double tolerance = 0.01;
	/** The cosine above which two directions are taken as parallel. */
	public static double angleTolerance = 0.95;
	public static double maxRadius = 10.0;
	public static double maxFitError = 0.01;
	public static double widthFactor = 1.0;
	public static double clearanceFactor = 1.5;
	public static double defaultSpacing = 0.05;
	public static int minInlierCount = 10;
	public static int minSampleCount = 5;
	public static int neighbourCount = 8;
	public static double sliceTolerance = 0.01;
	public static boolean sliceFlag = false;
	public static double cutTolerance = 0.01;
	public static double primaryMode = 1e-9;
	public static double secondaryMode = 0.01;
	public static boolean tuningEnabled = false;
	public static double tuningScale = 1.0;
	public static double tuningOffset = 0.0;
	public static int imageStyle = 0;
	public static int imageMode = 0;

	// ---- sections (a task may change these for a run and set them back)

	public static double minStep = 0.001;
	public static int maxSteps = 10;
	public static double maxGap = 0.1;
	public static double expandFactor = 1.0;

	// ---- numerics

	public static int numericsBlockSize = 5;
	public static float cpusNumericsRatio = 0.5f;
	public static float gpusNumericsRatio = 0.5f;
	/** The latency of a transfer, in seconds. */
	public static float commLatency = 0.002f;
	public static int taskQueueSize = 10;

	// ---- image correction

	private static final double THRESHOLD = 5.0;
	private static final double COEFFICIENT = 1.0;
	private static final int LOCK_LIMIT = 3;
	private static final int RANGE = 10;
	private static final int SHIFT = 0;
	private static final int POINT_COUNT = 100;

	private static String defaultName;
	private static Defaults[] instances;

	// ---- the view

	/** How far one step of the navigation moves the eye, in metres. */
	private static final double STEP = 0.5;
	private static final double ZOOM_FACTOR = 1.25;

	private final Vector3d eye = new Vector3d();
	private double yaw;
	private double pitch;
	private double zoom = 1.0;
	private ProjectionType projection = ProjectionType.PERSPECTIVE;
	private boolean flagged;
	private boolean panEnabled = true;
	private boolean zoomEnabled = true;
	private boolean rotateEnabled = true;
	private boolean locked;
	private boolean fixedProjection;

	/** Makes the values that a task set for a run consistent again: each stays in its range. */
	public static void apply() {
		// The order matters: maxGap is clamped against minStep only after minStep is clamped, so
		// maxGap never ends below EPSILON. With minStep = 0 and maxGap = 0, both become 1e-6.
		minStep = Math.max(EPSILON, minStep);
		maxSteps = Math.max(1, maxSteps);
		maxGap = Math.max(minStep, maxGap);
		expandFactor = Math.max(1.0, expandFactor);
	}

	/** Sets the values back to the program's own, under a name ({@code ""} for none). */
	public static void applyDefault(String name) {
		minStep = 0.001;
		maxSteps = 10;
		maxGap = 0.1;
		expandFactor = 1.0;
		// Both null and an empty name mean the program's own defaults, so getDefaultName gives
		// null for either.
		defaultName = name == null || name.isEmpty() ? null : name;
	}

	/** @return the name of the defaults that were applied last, or {@code null} for the program's own */
	public static String getDefaultName() {
		return defaultName;
	}

	public static double threshold() {
		return THRESHOLD;
	}

	public static double coefficient() {
		return COEFFICIENT;
	}

	public static int lockLimit() {
		return LOCK_LIMIT;
	}

	public static int range() {
		return RANGE;
	}

	public static int shift() {
		return SHIFT;
	}

	public static int pointCount() {
		return POINT_COUNT;
	}

	/** The shared table of views; it stays {@code null} in a normal run. */
	public static Defaults[] getInstances() {
		return instances;
	}

	public static void setInstances(Defaults[] views) {
		instances = views;
	}

	/** @return the view of the table that holds the focus, else its first one; null where there is none */
	public static Defaults get() {
		java.awt.Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		Defaults first = null;
		// A null table is walked as an empty one, so the result is null.
		for (Defaults view : instances != null ? instances : new Defaults[0]) {
			if (focus != null && javax.swing.SwingUtilities.isDescendingFrom(focus, view)) {
				return view;
			}
			// The first view in table order is kept as the fallback; a later view that holds the
			// focus still wins.
			first = first != null ? first : view;
		}
		return first;
	}

	/** @return whether the view shows the scene in 3D */
	public abstract boolean isView3D();

	/** @return the camera (the image position) that the view shows, or {@code null} */
	public abstract Camera getDocument();

	/** Shows the scene through the eye: the transform of the eye, its zoom and its projection. */
	protected abstract void updateView(Transform3D eyeTransform, double zoom, ProjectionType projection);

	/** Shows the scene through the eye as it is now. */
	protected void updateView() {
		Transform3D t = new Transform3D();
		Matrix3d r = new Matrix3d();
		// The turn is yaw about Y times pitch about X, so the pitch tilts the eye in its own frame
		// after the yaw. Swapping the two would tilt about the world X axis instead.
		r.rotY(yaw);
		Matrix3d p = new Matrix3d();
		p.rotX(pitch);
		r.mul(p);
		// The eye position is the translation and the scale is 1.
		t.set(r, eye, 1.0);
		updateView(t, zoom, projection);
	}

	/** Moves the eye one step, along the way it looks or across it. */
	public void moveView(MoveDirection direction) {
		// A locked eye ignores the move even when panning is enabled; zoom and turn check the lock
		// the same way.
		if (locked || !panEnabled) {
			return;
		}
		// A step shrinks as the zoom grows. At zoom 1.25 one step is 0.5 / 1.25 = 0.4 m.
		double step = STEP / zoom;
		// Right depends on yaw only, so moving sideways never changes the height. At yaw 0 it is
		// (1, 0, 0).
		Vector3d right = new Vector3d(Math.cos(yaw), 0, -Math.sin(yaw));
		// The eye looks down -Z at yaw 0 and pitch 0, so forward is (0, 0, -1) there. A positive
		// pitch raises forward's y by sin(pitch), matching the rotX of updateView.
		Vector3d forward = new Vector3d(-Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch),
				-Math.cos(yaw) * Math.cos(pitch));
		switch (direction) {
		case MOVE_RIGHT:
			eye.scaleAdd(step, right, eye);
			break;
		case MOVE_LEFT:
			eye.scaleAdd(-step, right, eye);
			break;
		// Up and down follow the world Y axis, not the eye's own up, so a tilted eye still rises
		// straight.
		case MOVE_UP:
			eye.y += step;
			break;
		case MOVE_DOWN:
			eye.y -= step;
			break;
		case MOVE_FORWARD:
			eye.scaleAdd(step, forward, eye);
			break;
		// Every direction not named above moves the eye backward along forward.
		default:
			eye.scaleAdd(-step, forward, eye);
			break;
		}
		updateView();
	}

	/** Turns the eye to look from a side (or from above or below) at the scene. */
	public void rotateView(ViewDirection direction) {
		if (locked || !rotateEnabled) {
			return;
		}
		// Pitch is reset first, so each side view looks level. UP and the default case change only
		// the pitch and keep the yaw that was set.
		pitch = 0;
		switch (direction) {
		case FRONT:
			yaw = 0;
			break;
		case RIGHT:
			yaw = Math.PI / 2;
			break;
		case BACK:
			yaw = Math.PI;
			break;
		case LEFT:
			yaw = -Math.PI / 2;
			break;
		case LEFT_45:
			yaw = -Math.PI / 4;
			break;
		case RIGHT_45:
			yaw = Math.PI / 4;
			break;
		case UP:
			// A pitch of -π/2 turns forward to (0, -1, 0), looking straight down. The default
			// case's +π/2 looks straight up.
			pitch = -Math.PI / 2;
			break;
		default:
			pitch = Math.PI / 2;
			break;
		}
		updateView();
	}

	public void zoomIn() {
		if (locked || !zoomEnabled) {
			return;
		}
		// Zoom multiplies, so it never reaches zero. Two zoom-ins from 1 give 1.5625, and a
		// zoom-out divides by the same factor.
		zoom *= ZOOM_FACTOR;
		updateView();
	}

	public void zoomOut() {
		if (locked || !zoomEnabled) {
			return;
		}
		zoom /= ZOOM_FACTOR;
		updateView();
	}

	/** Moves the eye to the position, keeping the way it looks. */
	protected void lookFrom(org.jogamp.vecmath.Tuple3d position) {
		// The coordinates are copied, so later changes to position don't move the eye.
		eye.set(position);
		updateView();
	}

	/** Moves the camera as {@code mode} says: a walk looks level ahead, a flight keeps the way it looks. */
	protected void applyNavigationMode(NavigationMode mode) {
		// Any other mode leaves the pitch as it is and doesn't draw again.
		if (mode == NavigationMode.WALK) {
			pitch = 0;
			updateView();
		}
	}

	public void resetZoom() {
		zoom = 1.0;
		updateView();
	}

	/** Puts the eye back at the start: at the origin, looking to the front, not zoomed. */
	public void recenter() {
		eye.set(0, 0, 0);
		yaw = 0;
		pitch = 0;
		zoom = 1.0;
		updateView();
	}

	public ProjectionType getProjection() {
		return projection;
	}

	/** Changes the projection, unless it is {@link #setFixedProjection fixed}. */
	public void setProjection(ProjectionType projection) {
		// A fixed projection ignores the change without drawing again.
		if (fixedProjection) {
			return;
		}
		this.projection = projection;
		updateView();
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setRotateEnabled(boolean enabled) {
		rotateEnabled = enabled;
	}

	/** Locks the eye: the view can't be moved, turned or zoomed. */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setFixedProjection(boolean fixed) {
		fixedProjection = fixed;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged, boolean repaint) {
		this.flagged = flagged;
		// The flag changes either way; only the repaint depends on the argument.
		if (repaint) {
			repaint();
		}
	}
}
