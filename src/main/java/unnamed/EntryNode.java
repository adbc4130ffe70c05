package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entry of the structure tree: a scan with its surface models by name, its signatures and tags,
 * and the text typed to search in it.
 */
public class EntryNode {

	/** Where the document opened for this entry comes from. */
	public DocumentSource documentSource;

	private final ImportState importState;
	private final String scanName;
	/**
	 * The linked map keeps the surface models in the order they were put in.
	 */
	private final Map<String, SurfaceModel> nodes = new LinkedHashMap<>();
	private final List<BaseDocument> signatures = new ArrayList<>();
	private final List<String> tagNames = new ArrayList<>();
	private String tag = "";
	private String searchText = "";
	private boolean persisted;
	private byte permissions;

	public EntryNode(ImportState importState, String scanName, byte permissions) {
		this.importState = importState;
		// A null scan name is stored as empty, so getScanName never returns null.
		this.scanName = scanName == null ? "" : scanName;
		this.permissions = permissions;
	}

	public Map<String, SurfaceModel> getNodes() {
		return nodes;
	}

	public ImportState getImportState() {
		return importState;
	}

	public String getScanName() {
		return scanName;
	}

	public List<BaseDocument> getSignatures() {
		return signatures;
	}

	public List<String> getTagNames() {
		return tagNames;
	}

	public String getTag() {
		return tag;
	}

	/** Makes the tag the current one and adds it to the tag names. */
	public void setTag(String tag) {
		this.tag = tag;
		// A tag that is already known only becomes current again, so tagNames holds no duplicates
		// and keeps the order tags were first added in.
		if (!tagNames.contains(tag)) {
			tagNames.add(tag);
		}
		// Every call marks the entry as not persisted, even when it sets the same tag again.
		persisted = false;
	}

	/** @return {@code true} if every bit of {@code permission} is granted for this entry */
	public boolean isAllowed(byte permission) {
		// With permissions 0b0110, asking for 0b0010 gives true and asking for 0b0011 gives false;
		// asking for 0 is always true.
		return (permissions & permission) == permission;
	}

	public boolean isPersisted() {
		return persisted;
	}

	public void setPersisted(boolean persisted) {
		this.persisted = persisted;
	}

	public String getSearchText() {
		return searchText;
	}

	/**
	 * @param trim whether surrounding blanks are dropped
	 * @param lowerCase whether the text is searched case-insensitively
	 */
	public void setSearchText(String text, boolean trim, boolean lowerCase) {
		String s = text == null ? "" : text;
		if (trim) {
			s = s.trim();
		}
		// Lowercasing follows the default locale.
		searchText = lowerCase ? s.toLowerCase() : s;
	}

	/** Drops the search text and keeps only the first {@code keptTags} tags. */
	public void reset(int keptTags) {
		searchText = "";
		// Removes tags from the end, so the first keptTags tags stay; keptTags of 0 or less clears
		// them all.
		while (tagNames.size() > keptTags) {
			tagNames.remove(tagNames.size() - 1);
		}
		// The current tag falls back to the first kept tag, or to empty. The persisted flag is
		// left as it was.
		tag = tagNames.isEmpty() ? "" : tagNames.get(0);
	}
}
