package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A link of the map of a workspace, from a name to a target; the empty link is the root of a tree of links.
 */
public class LinkItem {
	private final String name;
	private final String target;

	public LinkItem() {
		this("", "");
	}

	public LinkItem(String name, String target) {
		this.name = name;
		this.target = target;
	}

	/** Writes the link as the name, a tab and the target. */
	public void write(DataOutputStream out) throws IOException {
		// writeBytes keeps only the low byte of each char; a newline ends each link.
		out.writeBytes(name + '\t' + target + '\n');
	}
}
