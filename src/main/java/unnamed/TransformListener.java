package unnamed;

import java.util.EventListener;

/**
 * Told when the constraints or the drag of the {@link TransformHandle} change.
 */
public interface TransformListener extends EventListener {

	/**
	 * Called with the handle as the event's source, together with the kind of change.
	 */
	void transformChanged(TransformEvent event);
}
