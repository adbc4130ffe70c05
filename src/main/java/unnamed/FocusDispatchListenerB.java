/*
 * Reports the ProjectEditorFrame it holds to the session's focus tracker, calling focusGained when
 * the listened window gains focus and focusLost when it loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusDispatchListenerB implements WindowFocusListener {
    final ProjectEditorFrame panel;
    private final Session context;

    FocusDispatchListenerB(ProjectEditorFrame panel, Session context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        context.getFocusTracker().focusLost(panel);
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        context.getFocusTracker().focusGained(panel);
    }
}
