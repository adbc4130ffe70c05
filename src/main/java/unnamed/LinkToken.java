package unnamed;

/** A token of the links between sessions; the sessions keep a set of them. */
public class LinkToken {
	private static LinkToken[] tokens;

	public static void setTokens(LinkToken[] tokens) {
		// The array is kept as passed, not copied, and replaces any earlier one.
		LinkToken.tokens = tokens;
	}
}
