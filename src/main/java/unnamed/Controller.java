package unnamed;

/**
 * Switches the content of a container on and off in the scene as the timeline reaches and leaves its items.
 */
public class Controller {
	private final BinaryContent content;

	Controller(BinaryContent content) {
		this.content = content;
	}

	/** Shows the content of the container. */
	public void activate() {
		// Both calls pass true as the last argument; activate and deactivate differ only in the
		// DRAWN value.
		content.setFlag(Style2.DRAWN, true, true);
	}

	/** Hides the content of the container. */
	public void deactivate() {
		content.setFlag(Style2.DRAWN, false, true);
	}
}
