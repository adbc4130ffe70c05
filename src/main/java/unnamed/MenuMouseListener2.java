package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/** Runs the default action of a switched-on sub-menu when its own item is clicked, and closes the menu. */
public class MenuMouseListener2 extends MouseAdapter {
	private final SubMenuEntry entry;

	public MenuMouseListener2(SubMenuEntry entry) {
		this.entry = entry;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a left click on an enabled entry runs the action.
		if (!SwingUtilities.isLeftMouseButton(e) || !entry.isEnabled()) {
			return;
		}
		// Closes the open menus before the action runs.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		entry.getAction().run();
	}
}
