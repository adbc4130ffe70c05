package unnamed;

import java.util.EventObject;

/**
 * Tells that a shape of an image panel was dragged: its attributes name the panel, the new point, whether the drag
 * goes on, and the shape.
 */
public class PanEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The attributes are left out when the event is serialized, as EventObject leaves out its
	 * source, which is the same object.
	 */
	private final transient Attributes2 attributes;

	public PanEvent(Attributes2 attributes) {
		super(attributes);
		this.attributes = attributes;
	}

	public Attributes2 getAttributes() {
		return attributes;
	}
}
