/*
 * Before each showing of the popup menu, sets the check box item to whether the dockable is
 * showing now, so the tick follows changes made since the menu was last opened; closing or
 * cancelling the menu changes nothing.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Ticks a dockable's menu item, as the menu opens, when the dockable is showing.
 */
class MenuItemSyncListener implements PopupMenuListener {
    final AbstractDockable dockable;
    final JCheckBoxMenuItem item;

    MenuItemSyncListener(AbstractDockable dockable, JCheckBoxMenuItem item) {
        this.dockable = dockable;
        this.item = item;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        item.setSelected(dockable.isDockableShowing());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
