package unnamed;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;

/**
 * The state of the drag of a transform handle: the axis or ring that is dragged, the points and offset that the
 * drag has reached, the transform that results from it, and what a vertex or face drag keeps from its start.
 * One drag runs at a time; {@link #getInstance()} gives its state.
 */
public class HandleState {

	/**
	 * This is made once and then reused for every drag. It is never replaced.
	 */
	private static HandleState current;

	/** Whether a drag runs. */
	public boolean active;
	/**
	 * Release keeps mode, viewport and frame; begin sets the first two again.
	 */
	public DebugFlags mode = DebugFlags.DEFAULT;
	public Viewport viewport;
	public Object owner;
	public MouseRecord cursor;
	/** The name of the dragged axis and the label shown beside it. */
	public String axisName;
	public String label;
	public Point32 startPoint;
	public Point32 endPoint;
	public Point32 currentPoint;
	/** The point turned about, or null for the origin of the frame. */
	public Point32 pivot;
	public Vector3 normal;
	public double angle;
	/** The translation reached so far. */
	public Vector3 offset;
	public Vector3 lastDelta;
	public double totalDelta;

	private AxisFrame frame;
	private Matrix4d transform = identity();
	private final VertexDelta vertexDelta = new VertexDelta();
	private final Attributes2 faceDelta = new Attributes2();

	private static Matrix4d identity() {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	/** The state of the drag, made on the first call. */
	public static synchronized HandleState getInstance() {
		if (current == null) {
			current = new HandleState();
		}
		return current;
	}

	/**
	 * Returns the same shared state as getInstance, never a new one.
	 */
	public static HandleState instance() {
		return getInstance();
	}

	/**
	 * Also gives the shared state, making it on the first call.
	 */
	public static HandleState createState() {
		return getInstance();
	}

	/** The state of the drag, or null where no drag was ever begun. */
	public static synchronized HandleState getState() {
		// Unlike getInstance, this never makes the state.
		return current;
	}

	/** Begins a drag in {@code mode} of {@code owner}, with the mouse at {@code cursor}. */
	public void begin(DebugFlags mode, Viewport viewport, Object owner, MouseRecord cursor) {
		// Clearing first means nothing reached by an earlier drag carries into this one.
		release();
		this.active = true;
		this.mode = mode;
		this.viewport = viewport;
		this.owner = owner;
		this.cursor = cursor;
	}

	/** Ends the drag and forgets what it reached. */
	public void release() {
		active = false;
		owner = null;
		cursor = null;
		axisName = null;
		label = null;
		startPoint = endPoint = currentPoint = pivot = null;
		normal = offset = lastDelta = null;
		angle = 0;
		totalDelta = 0;
		// A new identity matrix is assigned here, so a matrix that getResult gave out earlier
		// keeps its values.
		transform = identity();
		vertexDelta.clear();
		faceDelta.map.clear();
	}

	public AxisFrame getFrame() {
		return frame;
	}

	public void setFrame(AxisFrame frame) {
		this.frame = frame;
	}

	public Matrix4d getTransform() {
		return transform;
	}

	public void setTransform(Matrix4d transform) {
		this.transform = transform;
	}

	/** Takes {@code m} as the transform that the drag has reached. */
	public void applyTransform(Matrix4d m) {
		setTransform(new Matrix4d(m));
	}

	/** The transform that the drag results in, to be committed to the dragged items. */
	public Matrix4d getResult() {
		// This is the same object that getTransform returns.
		return transform;
	}

	public VertexDelta getVertexDelta() {
		return vertexDelta;
	}

	public Attributes2 getFaceDelta() {
		return faceDelta;
	}
}
