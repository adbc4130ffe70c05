package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A change of the model that the views hear: of the selection (the items added and removed, the selected elements and
 * points, the current and the previous item), of the hovered item, or of the view (the point that it moved to). It
 * also carries named values, the object that sent it and the node that it is about.
 */
public class ModelEvent {
	private final ModelEventType type;
	/**
	 * Named values: putting a key again replaces its value, and a key never put reads as null.
	 */
	private final Map<String, Object> values = new HashMap<>();
	private Object source;
	private Object target;
	private int x;
	private int y;
	/**
	 * The collections start empty rather than null. Each setter keeps the collection it is given,
	 * not a copy.
	 */
	private List<Element3> added = new ArrayList<>();
	private List<Element3> removed = new ArrayList<>();
	/**
	 * Linked sets keep the order in which items were selected.
	 */
	private Set<Element3> selectedItems = new LinkedHashSet<>();
	private Set<BaseState> selectedPoints = new LinkedHashSet<>();
	private Element3 currentItem;
	private Element3 previousItem;

	public ModelEvent(ModelEventType type) {
		// Without a sender or subject, both stay null.
		this(type, null, null);
	}

	public ModelEvent(ModelEventType type, Object source, Object target) {
		this.type = type;
		this.source = source;
		this.target = target;
	}

	public ModelEventType getType() {
		return type;
	}

	public ModelEventType getEventType() {
		return type;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	/** The pixel of the view that a view change moved to. */
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Both coordinates stay 0 until a view change sets them.
	 */
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setAddedItems(List<Element3> added) {
		this.added = added;
	}

	public List<Element3> getRemovedItems() {
		return removed;
	}

	public void setRemovedItems(List<Element3> removed) {
		this.removed = removed;
	}

	/** The selected elements. */
	public Collection<Element3> getElements() {
		return selectedItems;
	}

	public void setSelectedItems(Set<Element3> items) {
		selectedItems = items;
	}

	/** The selected points. */
	public Collection<BaseState> getStates() {
		return selectedPoints;
	}

	public void setSelectedPoints(Set<BaseState> points) {
		selectedPoints = points;
	}

	/** The item that is current now (selected or hovered). */
	public Element3 getFirst() {
		// Set through setCurrentItem.
		return currentItem;
	}

	public void setCurrentItem(Element3 item) {
		currentItem = item;
	}

	/** The item that was current before. */
	public Element3 getSecond() {
		// Set through setPreviousItem.
		return previousItem;
	}

	public void setPreviousItem(Element3 item) {
		previousItem = item;
	}
}
