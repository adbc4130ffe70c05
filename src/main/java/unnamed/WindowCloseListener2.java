package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes of the frame when its window is closed (the frame itself does nothing on close).
 */
class WindowCloseListener2 extends WindowAdapter
{
	final ActionWindow window;

	WindowCloseListener2(ActionWindow window)
	{
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		window.dispose();
	}
}
