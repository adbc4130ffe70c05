package unnamed;

import java.util.EventObject;

/**
 * Event fired when an element of a group changes; it carries the kind of change, the element and an
 * optional value (e.g. whether a create mode was cancelled).
 */
public class GroupEvent extends EventObject {

	/**
	 * getType and getChangeType return this same value. getElement, getNode and getTarget all
	 * return element.
	 */
	private final ChangeType type;
	private final Element3 element;
	private final Object value;
	private final boolean adjusting;
	/**
	 * No method shown here sets this, so isHandled returns false.
	 */
	private boolean handled;

	public GroupEvent(Object source, ChangeType type, Element3 element, Object value, boolean adjusting) {
		super(source);
		this.type = type;
		this.element = element;
		this.value = value;
		this.adjusting = adjusting;
	}

	public ChangeType getType() {
		return type;
	}

	public ChangeType getChangeType() {
		return type;
	}

	public Element3 getElement() {
		return element;
	}

	public Element3 getNode() {
		return element;
	}

	public Element3 getTarget() {
		return element;
	}

	public Object getValue() {
		return value;
	}

	/** @return {@code true} while the change is still in progress (e.g. during a drag) */
	public boolean isAdjusting() {
		return adjusting;
	}

	public boolean isHandled() {
		return handled;
	}

}
