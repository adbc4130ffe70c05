package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Rebuilds the info panel when its size changes.
 */
class ResizeListener3 extends ComponentAdapter
{
	final ItemInfoPanel panel;

	ResizeListener3(ItemInfoPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		// Runs on every resize event, so a drag rebuilds the panel many times.
		panel.rebuild();
	}
}
