package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list value of the rule script, such as {@code [a, b]} or a path {@code a/b/c}.
 */
public class ListRef extends ArrayList<ColumnRef> implements ColumnRef {
    /**
     * A comma by default; a slash makes the list a path.
     */
    private char separator = ',';

    public ListRef() {
    }

    public ListRef(char separator, String[] values) {
        this(separator, Arrays.asList(values));
    }

    public ListRef(char separator, List<String> values) {
        this.separator = separator;
        if (values != null) {
            for (String value : values) {
                add(new StringRef(value));
            }
        }
    }

    /** Returns the value as a list: a list itself, else a list holding it. */
    public static ListRef of(ColumnRef ref) {
        // A list is returned itself, not copied, so changing the result changes it.
        if (ref instanceof ListRef) return (ListRef) ref;
        ListRef rv = new ListRef();
        // null gives an empty list.
        if (ref != null) rv.add(ref);
        return rv;
    }

    public char getSeparator() {
        return separator;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    /** The last item, or null when the list is empty. */
    public ColumnRef lastItem() {
        return isEmpty() ? null : get(size() - 1);
    }

    @Override
    public String getText() {
        // Joined without spaces: items a and b give a,b, or a/b for a path.
        return String.join(String.valueOf(separator), getStrings());
    }

    @Override
    public boolean isList() {
        return true;
    }

    @Override
    public boolean isPath() {
        return separator == '/';
    }

    @Override
    public List<ColumnRef> getItems() {
        // The list itself, not a copy.
        return this;
    }

    @Override
    public String toString() {
        return "[" + getText() + "]";
    }
}
