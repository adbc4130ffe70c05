package unnamed;

import java.util.EventListener;

/**
 * Hears when a dock title of a {@link TitleOwner} becomes active or inactive.
 */
public interface TitleListener extends EventListener {

	/**
	 * The title that changed is read from the event with getTitle.
	 */
	void activationChanged(TitleEvent event);
}
