package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The documents of a project by their names.
 */
public class DocumentIndex {

	/**
	 * Insertion order is kept, so a search ignoring case finds the first added of the names that
	 * differ only in case.
	 */
	private final Map<String, Document3> documents = new LinkedHashMap<>();

	public void put(String name, Document3 document) {
		// A name already present keeps its place but gets the new document; the count stays the
		// same.
		documents.put(name, document);
	}

	/** @return the number of the documents (the groups of items) of the project */
	public int getGroupCount() {
		return documents.size();
	}

	/** @return the document of the name, the case of its letters ignored where asked; null where there is none */
	public Document3 find(String name, boolean ignoreCase) {
		if (!ignoreCase) {
			return documents.get(name);
		}
		for (Map.Entry<String, Document3> entry : documents.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}
}
