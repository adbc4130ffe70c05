package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import org.apache.commons.io.input.CountingInputStream;

/**
 * Reads the data of a cache or scene file and counts how far it has read.
 */
public class CacheReader extends DataInputStream {

	public CacheReader(InputStream in) {
		// getPosition casts in back to CountingInputStream, so this wrapper must stay.
		super(new CountingInputStream(in));
	}

	/** The number of bytes read so far. */
	public long getPosition() {
		return ((CountingInputStream) in).getByteCount();
	}
}
