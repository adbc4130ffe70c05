package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hides the notification popup when the mouse moves onto the component it listens to.
 */
class HoverListener extends MouseAdapter {
    final NotificationButton owner;

    HoverListener(final NotificationButton owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.hidePopup();
    }
}
