package unnamed;

/** A view of the application that can have the focus. */
public interface FocusableView {

	/** Shows the view in front of the others. */
	void bringToFront();
}
