package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays a calendar view out again when it is resized. */
public class ResizeHandler extends ComponentAdapter {
	private final CacheKeys view;

	public ResizeHandler(CacheKeys view) {
		this.view = view;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Labels are recomputed first so the repaint draws them for the new size.
		view.updateScaleLabels();
		view.repaint();
	}
}
