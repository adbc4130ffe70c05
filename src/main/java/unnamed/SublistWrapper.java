package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * A rule of a rule script, such as {@code OUT_PM(name)}, below the condition that it depends on.
 */
public class SublistWrapper implements ColumnListener {
    private final ColumnListener parent;
    private final FunctionRef function;

    private SublistWrapper(ColumnListener parent, FunctionRef function) {
        this.parent = parent;
        this.function = function;
    }

    /**
     * Same as the constructor; no check or sharing of instances.
     */
    public static SublistWrapper create(ColumnListener parent, FunctionRef function) {
        return new SublistWrapper(parent, function);
    }

    /** The kind of column that the rule fills, or null where its function declares none. */
    public ColumnType getType() {
        // Null, or any definition that isn't a FilterFunction, gives a null type.
        FunctionDef def = function.getDefinition();
        return def instanceof FilterFunction ? ((FilterFunction) def).getType() : null;
    }

    public List<ColumnRef> getArgs() {
        return function.getItems();
    }

    /**
     * The same items as getArgs(), as a stream.
     */
    public Stream<ColumnRef> getSublist() {
        return getArgs().stream();
    }

    @Override
    public ColumnListener getParent() {
        return parent;
    }

    @Override
    public List<ColumnListener> getChildren() {
        // A rule is always a leaf.
        return Collections.emptyList();
    }

    @Override
    public void addChild(ColumnListener child) {
        // Always throws, so no rule can be put below a rule.
        throw new IllegalStateException(function + " holds no rules");
    }

    @Override
    public String toString() {
        return function.toString();
    }
}
