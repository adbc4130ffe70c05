package unnamed;

import java.util.Collection;

/**
 * Something that a context menu was opened on and that offers the menu's actions.
 */
public interface FolderItem {
    /**
     * The actions for a menu opened on this item, in the given context.
     */
    Collection<MenuEntry> getActions(ActionContext context);
}
