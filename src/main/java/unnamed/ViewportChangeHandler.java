package unnamed;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Keeps the visible part of a calendar view in its scroll pane up to date, and repaints it when it scrolls. */
public class ViewportChangeHandler implements ChangeListener {
	private final CacheKeys view;

	public ViewportChangeHandler(CacheKeys view) {
		this.view = view;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Only a viewport source updates the visible rectangle; any other source still repaints
		// with the rectangle kept from before.
		if (e.getSource() instanceof JViewport viewport) {
			view.viewRect = viewport.getViewRect();
		}
		view.repaint();
	}
}
