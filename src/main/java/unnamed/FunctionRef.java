/*
 * Holds one call of a rule-script function: its definition and the argument references that
 * getItems returns. As a ColumnRef it gives the function's name as its text, is never empty, and
 * returns itself as its function.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A call of a rule script function with its arguments.
 */
public class FunctionRef implements ColumnRef {
    private final FunctionDef function;
    private List<ColumnRef> args = new ArrayList<>();

    public FunctionRef(FunctionDef function) {
        this.function = function;
    }

    /** The function named {@code word}, or null. */
    public static FunctionDef findFunction(String word) {
        // ValueFunction is searched first, so where both know a word its definition wins; null
        // only where neither finds it.
        FunctionDef rv = ValueFunction.find(word);
        return rv != null ? rv : FilterFunction.find(word);
    }

    public FunctionDef getDefinition() {
        return function;
    }

    public void setArgs(List<ColumnRef> args) {
        // Copies the given list, so later changes to the caller's list leave these arguments as
        // they were.
        this.args = new ArrayList<>(args);
    }

    @Override
    public String getText() {
        return function.name();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public FunctionRef getFunction() {
        return this;
    }

    @Override
    public List<ColumnRef> getItems() {
        // Returns the held list itself, so changes made through it change the arguments.
        return args;
    }

    @Override
    public String toString() {
        return function.name() + args;
    }
}
