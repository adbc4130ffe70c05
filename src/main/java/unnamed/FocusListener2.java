package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Repaints the frame when it gains the focus.
 */
class FocusListener2 extends WindowAdapter
{
	final ActionWindow window;

	FocusListener2(ActionWindow window)
	{
		this.window = window;
	}

	/**
	 * Only gaining the focus repaints; losing it keeps the adapter's empty handler.
	 */
	@Override
	public void windowGainedFocus(WindowEvent e)
	{
		window.repaint();
	}
}
