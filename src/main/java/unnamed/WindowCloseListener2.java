package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shuts the application down when its main window is closed: the window goes, the window's handler runs its close
 * actions and closes its windows, and the launcher gives up the remote start, so that the process can end.
 */
class WindowCloseListener2 extends WindowAdapter
{
	final Application2 handler;

	WindowCloseListener2(ActionWindow window)
	{
		// Throws ClassCastException when the window's handler is no Application2.
		this((Application2) window.handler);
	}

	WindowCloseListener2(Application2 handler)
	{
		this.handler = handler;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		// Order: the window goes first, then the handler's close actions, then the launcher, so
		// the process can end.
		e.getWindow().dispose();
		handler.shutdown();
		AppLauncher2.shutdown();
	}
}
