package unnamed;

/**
 * Where a context menu is asked for: it tells what the menu was opened on.
 */
public interface ActionContext {
    /** Returns what the menu was opened on. */
    FolderItem provider();
}
