package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Registers an {@link EntryFrame} with the focus tracker of its session while it has the focus.
 */
class FocusHandler2 implements WindowFocusListener {
    /**
     * The owner's manager and its focus tracker must be set before the window can gain or lose the
     * focus.
     */
    final EntryFrame owner;

    FocusHandler2(EntryFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        owner.manager.getFocusTracker().focusLost(owner);
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        owner.manager.getFocusTracker().focusGained(owner);
    }
}
