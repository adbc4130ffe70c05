package unnamed;

import java.net.URI;

/**
 * Where an element was read from.
 */
public class EntrySource {
	private final URI source;

	public EntrySource(URI source) {
		// Stored as given; the constructor does not check it, so it may be null.
		this.source = source;
	}

	public URI getSource() {
		return source;
	}
}
