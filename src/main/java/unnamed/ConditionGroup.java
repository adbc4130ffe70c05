/*
 * A node of a tree of rule-script conditions: it links to the parent given at construction, keeps
 * its child listeners in the order they are added, and tells whether a command passes its
 * predicate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A condition of a rule script: the rules below it apply to the commands that its predicate accepts.
 */
public class ConditionGroup implements ColumnListener {
    private final ColumnListener parent;
    private final List<ColumnListener> children = new ArrayList<>();
    private Predicate<Command2> predicate;
    public final ConditionKind kind;

    public ConditionGroup(ColumnListener parent, Predicate<Command2> predicate, ConditionKind kind) {
        this.parent = parent;
        this.predicate = predicate;
        this.kind = kind;
    }

    public Predicate<Command2> getPredicate() {
        // A null predicate stands for one that accepts every command, so callers can test the
        // result without a null check; accepts below follows the same rule.
        return predicate == null ? x -> true : predicate;
    }

    public void setPredicate(Predicate<Command2> predicate) {
        this.predicate = predicate;
    }

    @Override
    public ColumnListener getParent() {
        return parent;
    }

    @Override
    public List<ColumnListener> getChildren() {
        return children;
    }

    @Override
    public void addChild(ColumnListener child) {
        children.add(child);
    }

    @Override
    public boolean accepts(Command2 command) {
        return predicate == null || predicate.test(command);
    }
}
