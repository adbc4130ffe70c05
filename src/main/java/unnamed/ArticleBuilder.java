package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BiConsumer;

/**
 * Reads an article list (attribute file) into a tree of elements: a line {@code NEW name} opens an element under the
 * open one, {@code END} closes it, and a line {@code key := value} between them sets an attribute of the open element
 * (kept as its style, where the title and the caption of an element are read). Elements past the most that the
 * options allow are read but left out of the tree.
 */
public class ArticleBuilder {

	protected static final String OPEN = "NEW";
	protected static final String CLOSE = "END";

	protected final Notifier output;
	protected LoaderSettings options = new LoaderSettings();
	protected BiConsumer<Long, Long> progressListener = AbstractSceneLoader.defaultProgressListener;
	protected final TreeElementWithModel root = new TreeElementWithModel();
	protected int total;
	protected int skipped;

	public ArticleBuilder(Notifier output) {
		this.output = output;
	}

	public void setOptions(LoaderSettings options) {
		if (options != null)
			this.options = options;
	}

	public void setProgressListener(BiConsumer<Long, Long> progressListener) {
		if (progressListener != null)
			this.progressListener = progressListener;
	}

	/** Names the root of the tree, e.g. after the file. */
	public void setTitle(String title) {
		root.setName(title);
	}

	public TreeElementWithModel getRootElement() {
		return root;
	}

	/** @return the number of elements read */
	public int getTotal() {
		return total;
	}

	/** @return the number of elements and lines left out */
	public int getSkipped() {
		return skipped;
	}

	public void parse(File file) throws IOException {
		// At least 1, so an empty file still gives a nonzero progress total.
		long length = Math.max(1, file.length());
		long read = 0;
		Deque<TreeElement> open = new ArrayDeque<>();
		open.push(root);
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			int number = 0;
			while ((line = reader.readLine()) != null) {
				number++;
				// The +1 counts the line break; the count is in chars, not bytes, so it is clamped
				// to stay within the total.
				read += line.length() + 1;
				progressListener.accept(Math.min(read, length), length);
				line = line.trim();
				if (line.isEmpty())
					continue;
				// Limit 2 keeps the inner spaces of the rest, e.g. the name in "NEW two words".
				String[] words = line.split("\\s+", 2);
				if (OPEN.equalsIgnoreCase(words[0])) {
					TreeElementWithModel element = new TreeElementWithModel();
					element.setName(nameOf(words.length > 1 ? words[1].trim() : "", element));
					// Elements past maxElements are still pushed, so their attributes and END pair
					// up, but they and everything inside them stay out of the tree.
					if (total < options.maxElements) {
						open.peek().addChild(element);
						total++;
					} else {
						skipped++;
					}
					open.push(element);
				} else if (CLOSE.equalsIgnoreCase(words[0])) {
					// An END with no element open is reported as skipped; the root is never
					// popped.
					if (open.size() > 1)
						open.pop();
					else
						skip(number, line);
				} else if (open.size() == 1 || !readAttribute(open.peek(), line)) {
					skip(number, line);
				}
			}
		}
		// Unclosed elements stay in the tree; only their count is reported.
		if (open.size() > 1)
			output.reportFailure(file.getName() + ": " + (open.size() - 1) + " " + OPEN + " without " + CLOSE);
	}

	/** @return the name of an element from the rest of its opening line */
	protected String nameOf(String rest, TreeElement element) {
		// Keeps the rest unchanged here.
		return rest;
	}

	/** Reads a line {@code key := value} into the styles of the element; answers whether it was one. */
	protected boolean readAttribute(TreeElement element, String line) {
		int separator = line.indexOf(":=");
		// Also rejects a line that starts with ":=", which has no key.
		if (separator <= 0)
			return false;
		String key = line.substring(0, separator).trim();
		if (key.startsWith(":"))
			key = key.substring(1);
		element.setStyle(key, line.substring(separator + 2).trim());
		return true;
	}

	private void skip(int number, String line) {
		skipped++;
		// The report carries the 1-based line number with the trimmed line.
		output.reportSkip(number + ": " + line);
	}
}
