package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of a document dialog cancels the dialog, asking first when it was modified.
 */
class CloseListener extends WindowAdapter {
    final DocumentDialog owner;

    CloseListener(final DocumentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // The close box takes the same path as cancelling.
        owner.cancel();
    }
}
