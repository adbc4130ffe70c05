package unnamed;

import java.util.EventListener;

/**
 * Listens to the state of a {@link JobGroup}'s work. The classes that implement it name their status method in
 * several ways; {@link #statusChanged(StatusEvent)}, the form that a job group calls, reaches each of them.
 */
public interface TaskEventHandler extends EventListener {

	/**
	 * All three are called in this order, so an implementer that overrides more than one gets the
	 * event more than once.
	 */
	default void statusChanged(StatusEvent event) {
		onStatus(event);
		onStatusEvent(event);
		onSettingsChanged(event);
	}

	default void onStatus(StatusEvent event) {
	}

	default void onStatusEvent(StatusEvent event) {
	}

	default void onSettingsChanged(StatusEvent event) {
	}
}
