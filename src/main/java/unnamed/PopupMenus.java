/*
 * Attaches a popup menu by adding a new MenuMouseListener to the component on every call.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class PopupMenus {
    public static void addPopupMenu(Component component, JPopupMenu menu) {
        component.addMouseListener(new MenuMouseListener(menu));
    }
}
