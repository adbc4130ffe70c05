/*
 * Defines a generic tree node that has an optional parent, a name, a child collection supporting
 * add, remove and contains, and traversal of children or descendants.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * Interface for tree node behavior.
 */
public interface TreeNode3<N> {

    @Nullable2
    TreeNode3<N> getParent();

    boolean addChild(@Nullable2 final TreeNode3<N> child);

    @NonNull
    Collection<TreeNode3<N>> getChildren();

    boolean removeChild(@NonNull final TreeNode3<N> child);

    boolean contains(@NonNull final TreeNode3<N> child);

    void forEachDescendant(@Nullable2 final Consumer<TreeNode3<N>> consumer);

    default void forEachChild(@Nullable2 final Consumer<TreeNode3<N>> consumer){
        // A null consumer makes this do nothing; otherwise each child is visited in the iteration
        // order of getChildren.
        if (consumer != null) {
            final Collection<TreeNode3<N>> children = getChildren();
            children.forEach(consumer);
        }
    }
    String getName();

}
