package unnamed;

/**
 * Position, button and modifiers of a mouse event in a 3D view.
 */
public class MouseRecord
{
	public final int x;
	public final int y;
	public final int button;
	public final int modifiers;
	/** Whether the record is taken while a button is held and the mouse moves. */
	public boolean dragging;

	public MouseRecord(int x, int y, int button, int modifiers)
	{
		this.x = x;
		this.y = y;
		this.button = button;
		this.modifiers = modifiers;
	}

	@Override
	public String toString()
	{
		// This is for logging, for example "12,40 button 1 modifiers 16".
		return x + "," + y + " button " + button + " modifiers " + modifiers;
	}
}
