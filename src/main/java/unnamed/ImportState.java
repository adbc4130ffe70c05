package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The site that a project is imported into: the viewport it is seen through, the documents read into it and what is
 * selected there.
 */
public class ImportState {
	private final Viewport viewport;
	/**
	 * Keeps the documents in the order they were read in.
	 */
	private final Map<String, BaseDocument> documents = new LinkedHashMap<>();
	private Object selection;

	public ImportState(Viewport viewport) {
		this.viewport = viewport;
	}

	public Viewport getViewport() {
		return viewport;
	}

	/** The document read in under {@code name}, or {@code null}. */
	public BaseDocument findDocument(String name) {
		return documents.get(name);
	}

	/** The node of the model that stands for the site: the first one whose key is the site's viewport; null where none is loaded. */
	public NodeCommands getRootNode() {
		AppContext context = AppContext.getInstance();
		NodeCommands root = context != null ? context.getAnchorNode() : null;
		// A one-element array, as the lambda can't assign a local.
		NodeCommands[] found = new NodeCommands[1];
		if (root != null) {
			root.visit(node -> {
				// Compared by identity. A miss resets found[0], so the result holds only when the
				// visit ends at the match; the lambda answers false exactly there.
				found[0] = node.getKey() == viewport ? node : null;
				return found[0] == null;
			});
		}
		return found[0];
	}

	/** The project that the site's viewport shows, whose buildings are its sites; null for a plain viewport. */
	public ProjectReader getRuleSystem() {
		return viewport instanceof ProjectReader ? (ProjectReader) viewport : null;
	}

	/** Selects {@code node} in the site. */
	public void select(Object node) {
		selection = node;
	}
}
