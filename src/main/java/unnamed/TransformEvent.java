package unnamed;

import java.util.EventObject;

/**
 * A change of the {@link TransformHandle}: the handle, and what changed.
 */
public class TransformEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * What changed. The handle itself is the event's source.
	 */
	private final ConstraintEvent kind;

	public TransformEvent(TransformHandle source, ConstraintEvent kind) {
		super(source);
		this.kind = kind;
	}

	public ConstraintEvent getKind() {
		return kind;
	}
}
