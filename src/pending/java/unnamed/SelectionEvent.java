package unnamed;

/**
 * Something that takes part in a selection: it is told when the selection changes to another such thing.
 */
public interface SelectionEvent {

	/** Called when {@code selection} becomes the selected thing. */
	void onSelectionChanged(SelectionEvent selection);
}
