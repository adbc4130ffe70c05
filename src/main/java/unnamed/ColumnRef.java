package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A value of the rule script: a text, a list of values, a function call or a binary expression.
 */
public interface ColumnRef {

    /** The text of this value; a list joins its items. */
    default String getText() {
        // Falls back on toString, so an implementation overrides one of the two to give its text.
        return toString();
    }

    /** The text of this value, as other callers name it. */
    default String getKey() {
        return getText();
    }

    default boolean isEmpty() {
        return getText().isEmpty();
    }

    default boolean isList() {
        return false;
    }

    default boolean isScalar() {
        // A scalar is neither a list nor a function call.
        return !isList() && getFunction() == null;
    }

    default boolean isSingle() {
        return !isList();
    }

    /** Whether this is a list whose items are separated by slashes. */
    default boolean isPath() {
        return false;
    }

    /** The function call this value stands for, or null. */
    default FunctionRef getFunction() {
        return null;
    }

    default List<ColumnRef> getItems() {
        // A single value lists itself, so by default getItems is never empty.
        return Collections.singletonList(this);
    }

    default List<String> getStrings() {
        List<String> rv = new ArrayList<>();
        for (ColumnRef item : getItems()) {
            // Null items become empty strings, which keeps positions aligned with getItems.
            rv.add(item == null ? "" : item.getText());
        }
        return rv;
    }

    default String operatorName() {
        return "";
    }

    default List<ColumnRef> children() {
        return getItems();
    }

    default List<String> childStrings() {
        return getStrings();
    }

    default boolean parseOperator(String opToken) {
        return false;
    }

    default boolean isLeaf() {
        return !isList();
    }

    default boolean isConstant() {
        // Every value counts as constant unless an implementation says otherwise.
        return true;
    }

    /**
     * False means the children were not taken; by default none are.
     */
    default boolean addChildren(List<ColumnRef> children) {
        return false;
    }

    default boolean isNegatable() {
        return false;
    }

    default void setNegated(boolean negation) {
    }

    default boolean isGroup() {
        return isList();
    }

    default Reference getRef() {
        return null;
    }

    default boolean isSpecial() {
        return false;
    }
}
