package unnamed;

import java.util.ArrayList;

/** The items of a timeline chart that a mouse event hit, and the item that is selected. */
public class HitResult extends SelectionBase {
	/**
	 * Reset leaves this set, so the selection outlives each mouse event.
	 */
	public CacheValue selectedItem;
	/** The item whose bar was hit. */
	public TimelineItemNode primaryHit;
	/** The item whose row was hit. */
	public TimelineItemNode secondaryHit;
	/** The top item, when its header was hit. */
	public CacheValue rootHit;
	/** The last item that a paint pass hit. */
	public CacheValue element;
	public ArrayList<Appointment> appointments;
	public int holdDuration;
	public int pressedButton;
	public int clickCount;

	@Override
	public void reset() {
		primaryHit = null;
		secondaryHit = null;
		rootHit = null;
		element = null;
		appointments = null;
		holdDuration = 0;
		pressedButton = 0;
		clickCount = 0;
	}
}
