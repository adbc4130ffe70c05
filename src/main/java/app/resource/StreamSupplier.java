package app.resource;

import java.io.IOException;
import java.io.InputStream;

interface StreamSupplier {
	/**
	 * Opens an InputStream to read the data of the implementer's source.
	 *
	 * @return an InputStream ready for reading.
	 * @throws IOException if the InputStream cannot be provided.
	 */
	InputStream open() throws IOException;
}
