package unnamed;

/**
 * Directions a navigation button moves the camera in.
 */
public enum MoveDirection
{
	MOVE_RIGHT,
	MOVE_LEFT,
	MOVE_UP,
	MOVE_DOWN,
	MOVE_FORWARD,
	MOVE_BACKWARD;

	/** Moves the view one step in this direction. */
	public void apply(Defaults view)
	{
		// The view performs the move; this only passes the direction.
		view.moveView(this);
	}
}
