package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Registers an {@link ItemDialog} with the focus tracker of its session while it has the focus.
 */
class WindowFocusAdapter implements WindowFocusListener {
    final ItemDialog owner;

    WindowFocusAdapter(ItemDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        // Losing and gaining focus report to the same tracker of the dialog's workspace.
        owner.workspace.getFocusTracker().focusLost(owner);
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        owner.workspace.getFocusTracker().focusGained(owner);
    }
}
