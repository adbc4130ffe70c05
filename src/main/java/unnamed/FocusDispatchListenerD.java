/*
 * Reports the TrackTableFrame it holds to the session's focus tracker, calling focusGained when
 * the listened window gains focus and focusLost when it loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusDispatchListenerD implements WindowFocusListener {
    final TrackTableFrame dialog;
    private final Session context;

    FocusDispatchListenerD(TrackTableFrame dialog, Session context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        context.getFocusTracker().focusLost(dialog);
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        context.getFocusTracker().focusGained(dialog);
    }
}
