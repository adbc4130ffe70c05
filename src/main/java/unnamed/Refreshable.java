package unnamed;

/**
 * A part of the window that shows the state of the view it belongs to.
 */
public interface Refreshable {

	/** Shows {@code state}, the state that the view has reached. */
	void update(ViewState state);
}
