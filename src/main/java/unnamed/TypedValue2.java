/*
 * Pairs a ValueType with a value and an optional index, with all three fixed at construction.
 */
package unnamed;

public class TypedValue2 {
    final ValueType type;
    final Object value;
    final int index;

    public TypedValue2(ValueType type, Object value, int index) {
        this.type = type;
        this.value = value;
        this.index = index;
    }

    public TypedValue2(ValueType type, Object value) {
        // An index of -1 marks a value created without an index.
        this(type, value, -1);
    }

    public ValueType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
