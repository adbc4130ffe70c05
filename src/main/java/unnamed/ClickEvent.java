package unnamed;

/**
 * A mouse event in a 3D view, as handed to the tools and shapes that edit with the mouse: its kind, where it happens
 * and where the drag began, the wheel turn, what was picked under it, and whether a handler has consumed it.
 */
public class ClickEvent {

	/** Where an event is delivered. */
	public interface Target {
		void release(ClickEvent event);
	}

	/** The view that an event comes from. */
	public interface Source {
		Appearance2 getCanvas();
	}

	public MouseEventType type;
	public Source source;
	public Target target;
	/** What was picked under the mouse, or null. */
	public ElementInfo info;
	/** The position in the view, in pixels. */
	public int x;
	public int y;
	/** The position where the drag began. */
	public int startX;
	public int startY;
	/** The position on the screen. */
	public int screenX;
	public int screenY;
	/** The turn of the wheel, summed over events that were merged. */
	public int wheelDelta;
	/** Whether the pick adds to the selection instead of replacing it. */
	public boolean additive;

	/**
	 * Nothing sets this back once an event is consumed.
	 */
	private boolean consumed;

	public boolean isConsumed() {
		return consumed;
	}

	/** Marks the event as handled; returns true, for handlers that answer whether they consumed it. */
	public boolean consume() {
		// Returning true lets a handler end with return event.consume().
		consumed = true;
		return true;
	}
}
