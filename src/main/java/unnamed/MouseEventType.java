package unnamed;

/**
 * Kinds of mouse events passed to the pick and edit handlers.
 */
public enum MouseEventType
{
	MOUSE_PRESSED,
	MOUSE_RELEASED,
	MOUSE_CLICKED,
	MOUSE_MOVED,
	MOUSE_DRAGGED,
	MOUSE_WHEEL_MOVED
}
