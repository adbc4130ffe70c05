package app.resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handle of a {@link JarResource}: reads the entry through its URL.
 */
class JarStreamHolder implements StreamHolder {
	private final JarResource resource;

	JarStreamHolder(final JarResource resource) {
		this.resource = resource;
	}

	@Override
	public InputStream open() throws IOException {
		// Each call opens a new connection to the URL. The caller closes the stream.
		return this.resource.url.openStream();
	}
}
