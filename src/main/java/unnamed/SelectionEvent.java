package unnamed;

/**
 * Something that takes part in a selection: it is told when the selection changes to another such thing.
 */
public interface SelectionEvent {

	/** Called when {@code selection} becomes the selected thing. */
	void onSelectionChanged(SelectionEvent selection);

	/** Called when the span from {@code start} to {@code end} is selected; tells whether this took it. */
	boolean onRange(long start, long end);

	/** Called when the pair of selected ends changes to {@code first} and {@code second}. */
	void onPairChanged(PairEvent first, PairEvent second);
}
