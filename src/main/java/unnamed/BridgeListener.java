package unnamed;

import java.util.EventListener;

/**
 * A view that the add-on bridge tells about application events.
 */
public interface BridgeListener extends EventListener {

	/**
	 * Called for each event the bridge fires.
	 *
	 * @param event the event
	 * @param data  the data of the event, or null
	 */
	void onBridgeEvent(Event event, Object data);
}
