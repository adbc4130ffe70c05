package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/** The stream that the nodes of a node file are read from. */
public class NodeInputStream extends DataInputStream {

	public NodeInputStream(InputStream in) {
		// Reads big-endian, the order in which the NodeType writers put numbers.
		super(in);
	}
}
