package toolbar;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.Defaults;
import unnamed.EventType;

/**
 * A panel of tool buttons and sub-panels, laid out in a row over a view.
 */
public class ToolPanel implements Item {

	/** the view that the panel is shown over */
	protected final Defaults owner;

	protected Paint normalFill;
	protected Paint hoverFill;
	protected Paint faintFill;

	/** the panel's place among the panels of its view */
	protected int index;

	/** the items of the panel, in their order along it */
	protected final List<Item> valueLookup = new ArrayList<>();

	private SolidBackground backdrop;
	/**
	 * A new panel starts out shown.
	 */
	private boolean toggled = true;
	private int offset;

	public ToolPanel(Defaults owner) {
		this.owner = owner;
	}

	/** @return the view that the panel is shown over */
	public Defaults getDisplayable() {
		return owner;
	}

	/** @return true if the panel's items can be selected */
	protected boolean isSelectable() {
		return true;
	}

	/** @return the mask of the event types that the panel takes */
	protected int getEventMask() {
		// The panel takes only mouse presses.
		return EventType.EVT_TYPE_MOUSE_PRESSED.flag();
	}

	/**
	 * @param dim the size of the view
	 * @return the panel's outline in the view
	 */
	public RoundRectangle2D computeShape(Dimension dim) {
		// The outline starts at 0,0 and is as wide as the row and as high as the highest item,
		// with 10-pixel corner arcs.
		return new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 10d, 10d);
	}

	public void addToolbarButton(ToolbarButton button) {
		addItem(button);
	}

	/** Adds an item at the end of the row. */
	public void addItem(Item item) {
		// A new item starts where the row ends now, and items already placed don't move. For
		// example, after buttons 32 and 24 pixels wide, a third one starts at 56.
		item.setOffset(getWidth());
		valueLookup.add(item);
	}

	public void setBackdrop(SolidBackground backdrop) {
		this.backdrop = backdrop;
	}

	/** @return true if the panel is shown */
	public boolean isToggled() {
		return toggled;
	}

	public void setToggled(boolean toggled) {
		this.toggled = toggled;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/** @return the length of the row of items, in pixels */
	@Override
	public int getWidth() {
		int width = 0;
		for (Item item : valueLookup) {
			// The width is the farthest right edge, not a sum of widths, so items that overlap
			// aren't counted twice. An empty panel is 0 wide.
			width = Math.max(width, item.getOffset() + item.getWidth());
		}
		return width;
	}

	/** @return the height of the highest item, in pixels */
	@Override
	public int getHeight() {
		int height = 0;
		for (Item item : valueLookup) {
			// An empty panel is 0 high.
			height = Math.max(height, item.getHeight());
		}
		return height;
	}
}
