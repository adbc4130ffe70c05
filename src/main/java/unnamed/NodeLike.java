package unnamed;

public interface NodeLike {

    default DocumentNode createMenu(boolean useLazy) {
        DocumentNode document = new DocumentNode ();
        document.setData(new FlavorTransferable(this));
        if (useLazy) document.countAll();
        return document;
    }

    /**@return whether or not this can be dragged in the tree.
     */
    default boolean canDrag () { return false; }

    default boolean canDropOn (NodeLike node) { return false; }

    /**@return true if this should be expandable in the tree.*/
    default boolean isExpandable () { return false; }

}
