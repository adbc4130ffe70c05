package unnamed;

import java.util.EventObject;

/**
 * Event about a view, or about an object shown in a view.
 */
public class ViewEvent extends EventObject {

	private final Object object;
	private final Object target;

	public ViewEvent(Object source, Object object, Object target) {
		// EventObject throws IllegalArgumentException on a null source; object and target may be
		// null.
		super(source);
		this.object = object;
		this.target = target;
	}

	/** @return the object the event is about */
	public Object getObject() {
		return object;
	}

	/** @return the target added to, removed from or changed in the view */
	public Object getTarget() {
		return target;
	}
}
