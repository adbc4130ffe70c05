package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the hand cursor over a button of the zoom panel and refreshes the map once the button is released.
 */
class FirstLeftButtonMouseListener extends MouseAdapter {
    final ZoomPanel panel;

    FirstLeftButtonMouseListener(ZoomPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Entering only sets the cursor.
        panel.showHandCursor();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The refresh follows the release of any mouse button, even after the pointer has left the
        // button.
        panel.requestRefresh();
    }
}
