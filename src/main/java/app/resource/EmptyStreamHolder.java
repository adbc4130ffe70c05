package app.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Handle of a resource without content: its streams are empty.
 */
class EmptyStreamHolder implements StreamHolder {
	@Override
	public InputStream open() {
		// A new stream on each call, so every caller reads from the start.
		return new ByteArrayInputStream(MemoryResource.EMPTY_DATA);
	}
}
