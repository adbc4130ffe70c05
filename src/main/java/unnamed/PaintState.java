package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * What the mouse did last on a chart, and which of its items and periods are hovered, selected or moved.
 */
public class PaintState extends SelectionBase {
	/** The item being moved or resized. */
	public BaseItem activeItem;
	public BaseItem selectedItem;
	public BaseItem hoverItem;
	/** The item that the chart was last scrolled to. */
	public BaseItem node;
	public Collection<Period> selectedPeriods;
	/** The sessions drawn in the last pass. */
	public ArrayList<Session2> sessions;
	/** The id of the last mouse event, such as {@link java.awt.event.MouseEvent#MOUSE_CLICKED}. */
	public int eventId;
	public int button;
	public int clickCount;
	/** How long, in milliseconds, a press is held before it drags. */
	public int hold;

	/** Forgets the last mouse event. */
	@Override
	public void reset() {
		// Only the fields of the mouse event are cleared; the items, periods and sessions stay.
		eventId = 0;
		button = 0;
		clickCount = 0;
		hold = 0;
	}
}
