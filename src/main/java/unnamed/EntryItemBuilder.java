package unnamed;

import java.util.List;

/**
 * Builds the saved form of an entry: its tag names, split by semicolons as in a tag file.
 */
public class EntryItemBuilder {
    private final EntryNode node;

    public EntryItemBuilder(EntryNode node) {
        this.node = node;
    }

    /** Returns the saved form of the entry, or {@code null} when the entry has no tag to save. */
    public String build() {
        // A null list and an empty list both give null, never an empty string. The tags a and b
        // give "a;b".
        final List<String> tags = node.getTagNames();
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        return String.join(";", tags);
    }
}
