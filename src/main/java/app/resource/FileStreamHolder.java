/*
 * Opens a new stream on the file at a FileResource's path at each call; the caller closes it, and
 * an unreadable file throws IOException.
 */
package app.resource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Handle of a {@link FileResource}: reads the file.
 */
class FileStreamHolder implements StreamHolder {
	private final FileResource resource;

	FileStreamHolder(final FileResource resource) {
		this.resource = resource;
	}

	@Override
	public InputStream open() throws IOException {
		return Files.newInputStream(this.resource.getPath());
	}
}
