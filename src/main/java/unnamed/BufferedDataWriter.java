package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes the data of a document to a stream.
 */
public class BufferedDataWriter extends DataOutputStream {

	/**
	 * Adds no buffer of its own; each write goes to the given stream.
	 */
	public BufferedDataWriter(OutputStream out) {
		super(out);
	}
}
