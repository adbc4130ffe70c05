/*
 * Registers the options frame as a preferences listener when its window gains focus and removes it
 * when focus is lost, so the frame receives preference changes only while focused.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
    final OptionsFrame owner;

    WindowFocusHandler(OptionsFrame optionsFrame) {
        owner = optionsFrame;
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        owner.preferences.removeListener(owner);
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        owner.preferences.addListener(owner);
    }
}
