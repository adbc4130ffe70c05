package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the frame out again when its size changes.
 */
class ResizeListener2 extends ComponentAdapter
{
	final ActionWindow window;

	ResizeListener2(ActionWindow window, AppContext2 handler)
	{
		this.window = window;
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		// validate lays the frame's children out again for its new size.
		window.validate();
	}
}
