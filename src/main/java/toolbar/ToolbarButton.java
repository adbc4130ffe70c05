package toolbar;

import java.awt.Color;
import java.awt.Paint;
import java.util.function.Consumer;
import java.util.function.Supplier;

import unnamed.ClickEvent;
import unnamed.EventType;
import unnamed.Messages;

/**
 * A button of a tool panel: it shows one paint while the mouse is out of it and another while the mouse is in it,
 * and runs its action on the events of its mask.
 */
public class ToolbarButton implements Item {

	private final int size;
	private Supplier<Paint> outPaint;
	private Supplier<Paint> inPaint;
	private final Color color;
	private Messages tooltip;
	private final int eventMask;
	private Consumer<ClickEvent> action;
	private int offset;

	/**
	 * @param in the icon while the mouse is in the button
	 * @param out the icon while the mouse is out of it
	 * @param color the colour of the button's frame
	 * @param tooltip the button's tool tip
	 * @param events the types of the events that the button takes
	 */
	public ToolbarButton(Icon2 in, Icon2 out, Color color, Messages tooltip, EventType... events) {
		// The button is square, and its side is the width of the out icon's image. The in icon's
		// size is not checked.
		this.size = out.getImage().getWidth();
		// These fixed paints last until IconLoader attaches suppliers.
		this.inPaint = () -> in;
		this.outPaint = () -> out;
		this.color = color;
		this.tooltip = tooltip;
		// The flags are joined with OR, so a repeated event type changes nothing, and no event
		// types give a mask of 0.
		int mask = 0;
		for (EventType event : events) {
			mask |= event.flag();
		}
		this.eventMask = mask;
	}

	/**
	 * A button whose icons are attached later, that takes mouse presses.
	 * @param size the button's width and height, in pixels
	 * @param tooltip the button's tool tip
	 */
	public ToolbarButton(int size, Messages tooltip) {
		// This constructor leaves both paints null until IconLoader.attachVisible and attachHidden
		// set them.
		this.size = size;
		this.color = Color.DARK_GRAY;
		this.tooltip = tooltip;
		this.eventMask = EventType.EVT_TYPE_MOUSE_PRESSED.flag();
	}

	public void setAction(Consumer<ClickEvent> action) {
		this.action = action;
	}

	public void setTooltip(Messages tooltip) {
		this.tooltip = tooltip;
	}

	/**
	 * These two setters are package-private and are set through IconLoader.
	 */
	void setOutPaint(Supplier<Paint> outPaint) {
		this.outPaint = outPaint;
	}

	void setInPaint(Supplier<Paint> inPaint) {
		this.inPaint = inPaint;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public int getWidth() {
		return size;
	}

	@Override
	public int getHeight() {
		return size;
	}
}
