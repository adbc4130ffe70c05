package app.resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the means to read the content of a {@link Resource}.
 */
public interface StreamHolder {
	/**
	 * Opens a new stream on the content.
	 * @return
	 * 		Created input stream, to be closed by the caller.
	 * @throws IOException
	 * 		If failed to create the stream.
	 */
	InputStream open() throws IOException;
}
