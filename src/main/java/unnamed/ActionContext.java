package unnamed;

import java.awt.Point;

/**
 * Where a context menu is asked for: it tells what the menu was opened on.
 */
public interface ActionContext {
    /** Returns what the menu was opened on. */
    FolderItem provider();

    /** Returns the context opened at the given point; a context that keeps no point is the same at every point. */
    default ActionContext withPoint(Point point) {
        return this;
    }
}
