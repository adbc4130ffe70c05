package unnamed;

import java.util.List;

/**
 * A change made to items and groups of a viewport, as told to the model listeners.
 */
public interface Operation {

	/**
	 * The kind of change, by which listeners tell operations apart.
	 */
	ChangeType getType();

	/** @return the element that the operation started from, or {@code null} */
	Element3 getSource();

	List<Element3> getItems();

	List<BaseState> getPoints();

	Viewport getViewport();
}
