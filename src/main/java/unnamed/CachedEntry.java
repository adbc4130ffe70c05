package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A setting read from a project's cache: its value, the values given to single users, the key of the project that
 * wrote it and the languages that the project carries.
 */
public class CachedEntry {
    private final String key;
    private final Object value;
    private final Map<String, String> userValues;
    private final List<String> languageCodes;

    public CachedEntry(String key, Object value, Map<String, String> userValues, List<String> languageCodes) {
        this.key = key;
        this.value = value;
        // Read-only views, not copies: both arguments must be non-null, and later changes to them
        // show through.
        this.userValues = Collections.unmodifiableMap(userValues);
        this.languageCodes = Collections.unmodifiableList(languageCodes);
    }

    public Object getValue() {
        return value;
    }

    /** The value given to {@code userName}, or else the entry's own value. */
    public String getValue(String userName) {
        String userValue = userValues.get(userName);
        // A user value wins over the entry's own; a null value reads as an empty string.
        return userValue != null ? userValue : Objects.toString(value, "");
    }

    /** Whether the entry may be read with the given key: a key missing on either side is no conflict. */
    public boolean matchesKey(String otherKey) {
        // Non-empty keys must match exactly, case included.
        return CollectionUtil.isEmpty(key) || CollectionUtil.isEmpty(otherKey) || key.equals(otherKey);
    }

    public List<String> getLanguageCodes() {
        return languageCodes;
    }
}
