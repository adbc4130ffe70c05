package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.text.SimpleAttributeSet;

/**
 * Values under text names, such as the styles of a tree element, the properties of a CAD element or the symbols of
 * a rule script.
 */
public class AttributeSet extends SimpleAttributeSet {

    public void put(String key, Object value) {
        // A value already under the key is replaced.
        addAttribute(key, value);
    }

    public void putAll(AttributeSet other) {
        addAttributes(other);
    }

    /** The text of the value under {@code key}, or an empty text where it has none. */
    public String get(String key) {
        // A null key and a missing value both give the empty text.
        Object value = key == null ? null : getAttribute(key);
        return value == null ? "" : value.toString();
    }

    public void clear() {
        // The names are copied into a list first, so removing them does not run over the
        // enumeration being read.
        removeAttributes(Collections.enumeration(Collections.list(getAttributeNames())));
    }

    /** The values with their names. */
    public List<Map.Entry<String, Object>> items() {
        List<Map.Entry<String, Object>> rv = new ArrayList<>();
        // In the order getAttributeNames gives, not the order values were put.
        for (Enumeration<?> names = getAttributeNames(); names.hasMoreElements(); ) {
            Object name = names.nextElement();
            // Immutable entries: the list is a snapshot, and setValue on an entry throws.
            rv.add(new AbstractMap.SimpleImmutableEntry<>(name.toString(), getAttribute(name)));
        }
        return rv;
    }

    /** The texts of the values with their names. */
    public List<Map.Entry<String, String>> entries() {
        List<Map.Entry<String, String>> rv = new ArrayList<>();
        for (Map.Entry<String, Object> item : items()) {
            rv.add(new AbstractMap.SimpleImmutableEntry<>(item.getKey(), String.valueOf(item.getValue())));
        }
        return rv;
    }
}
