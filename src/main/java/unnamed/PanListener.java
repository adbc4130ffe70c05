package unnamed;

import java.util.EventListener;

/**
 * Listens to the panning of an image panel.
 */
public interface PanListener extends EventListener {

	/**
	 * This is called for each drag step, and the event's attributes tell whether the drag goes on.
	 */
	void onPan(PanEvent event);
}
