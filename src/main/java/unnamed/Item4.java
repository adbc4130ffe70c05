package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A line of the list of a workspace: a text with a count.
 */
public class Item4 {
	private final String text;
	private final int count;

	public Item4(String text, int count) {
		this.text = text;
		this.count = count;
	}

	/** Writes the line as the text, a tab and the count. */
	public void write(DataOutputStream out) throws IOException {
		// Text "walls" with count 3 is written as walls, a tab, 3 and a newline.
		out.writeBytes(text + '\t' + count + '\n');
	}
}
