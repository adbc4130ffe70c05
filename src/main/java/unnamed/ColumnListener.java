package unnamed;

import java.util.List;
import java.util.function.Consumer;

/**
 * A node of the rule tree that a rule script builds: a condition holding further nodes, or a rule.
 */
public interface ColumnListener {

    /** The node that holds this one, or null at the root. */
    ColumnListener getParent();

    List<ColumnListener> getChildren();

    void addChild(ColumnListener child);

    /** Whether the nodes below this one apply to {@code command}. */
    default boolean accepts(Command2 command) {
        return true;
    }

    /**
     * Hands every rule that applies to {@code command} to {@code consumer}.
     *
     * @return whether any rule was handed on
     */
    default boolean forEachRule(Consumer<ColumnListener> consumer, Command2 command) {
        // A rejected node hides its whole subtree.
        if (!accepts(command)) return false;
        boolean rv = false;
        for (ColumnListener child : getChildren()) {
            // A SublistWrapper is handed on as a rule itself; its accepts is not asked and it is
            // not descended into.
            if (child instanceof SublistWrapper) {
                consumer.accept(child);
                rv = true;
            } else if (child.forEachRule(consumer, command)) {
                rv = true;
            }
        }
        return rv;
    }
}
