package unnamed;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point2;
import geometry.Vector3;

/**
 * The handles that move or turn the selected items in a 3D view: they find the handle under the mouse, turn a drag
 * into a transform, step the items along an axis, and commit the transform to them.
 */
public abstract class Manipulator {

	/** How near the mouse must come to a handle, in pixels. */
	private static final double PICK_PIXELS = 6.0;

	/** An axis is picked only where the cosine of its angle to the view ray is below this: not seen end on. */
	protected double axisThreshold = 0.95;

	/** The item that is manipulated, and how. */
	protected Action2 target;
	/**
	 * Until prepare runs, the mode is the default and the target and cursor are null.
	 */
	protected DebugFlags mode = DebugFlags.DEFAULT;
	protected MouseRecord cursor;

	/** The transform that a drag from {@code start} to {@code end} gives, along the enabled axes; kept in {@code state}. */
	public abstract Matrix4d computeTransform(HandleState state, Appearance2 appearance, Point2 start, Point2 end,
			boolean useX, boolean useY, boolean useZ);

	/** The handle of {@code frame} nearest to the mouse, or null where none is near enough. */
	public abstract ParameterSet intersect(AxisFrame frame, Viewport viewport, float tolerance, Appearance2 appearance,
			Point2 mouse, Point2 oldMouse, boolean x, boolean y, boolean z);

	/** Steps {@code item} by {@code amount} along or about {@code direction}; the result is kept in {@code state}. */
	public abstract void move(Action2 item, Vector3 direction, double amount, HandleState state);

	/** Readies a step or drag of {@code item} in {@code mode}, with the mouse at {@code cursor}. */
	public void prepare(Action2 item, DebugFlags mode, MouseRecord cursor) {
		this.target = item;
		this.mode = mode;
		this.cursor = cursor;
		// The frame is saved before begin and set back after it, so starting a step or drag keeps
		// the axes the handles show.
		HandleState state = HandleState.getInstance();
		AxisFrame frame = state.getFrame();
		state.begin(mode, state.viewport, item, cursor);
		state.setFrame(frame);
	}

	/** The frame whose axes the handles show. */
	public AxisFrame getFrame() {
		return HandleState.getInstance().getFrame();
	}

	/** The size of the view in the scene, across its width: handles are drawn as a part of it. */
	protected static float computeScale(Appearance2 appearance) {
		return (float) (appearance.getScale() * appearance.getPhysicalWidth());
	}

	/** How near, in the scene, the mouse must come to a handle. */
	protected float getTolerance(Appearance2 appearance) {
		// At least one pixel, so a view not yet laid out does not divide by zero.
		int width = Math.max(1, appearance.getWidth());
		// Six pixels in scene units: a view 10 units across on 1000 pixels gives 10 * 6 / 1000 =
		// 0.06.
		return (float) (computeScale(appearance) * PICK_PIXELS / width);
	}

	/** Moves {@code item}, where it is an element, by {@code result}, the transform that a step or drag reached. */
	public static void commit(Action2 item, Matrix4d result, boolean notify) {
		// Items that are not elements are left unmoved.
		if (item instanceof Element2) {
			Element2 element = (Element2) item;
			element.applyTransform(result, element.getParentAttributes(), true, true, notify);
		}
	}

	/** Sets {@code matrix} as the transform of {@code element}. */
	public static void applyTransform(Element2 element, Matrix4d matrix, boolean notify) {
		element.setTransform(matrix, element.getParentAttributes(), notify, false);
	}

	/** Sets {@code matrix} as the placement of the part {@code part}. */
	public static void applyPart(BinaryContent part, Matrix4d matrix, boolean notify) {
		part.applyTransform(new Matrix4(matrix), part.getParentAttributes(), false, true, notify);
	}
}
