package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The site that a project is imported into: the viewport it is seen through, the documents read into it and what is
 * selected there.
 */
public class ImportState {
	private final Viewport viewport;
	private final Map<String, BaseDocument> documents = new LinkedHashMap<>();
	private Object selection;

	public ImportState(Viewport viewport) {
		this.viewport = viewport;
	}

	public Viewport getViewport() {
		return viewport;
	}

	/** Records that the document was read into the site under {@code name}. */
	public void addDocument(String name, BaseDocument document) {
		documents.put(name, document);
	}

	/** The document read in under {@code name}, or {@code null}. */
	public BaseDocument findDocument(String name) {
		return documents.get(name);
	}

	/** Selects {@code node} in the site. */
	public void select(Object node) {
		selection = node;
	}
}
