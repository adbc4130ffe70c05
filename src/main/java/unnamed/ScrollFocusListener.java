/*
 * Keeps a SpinnerEditor in step with focus: on gain it marks the editor focused, attaches its
 * wheel listener to the enclosing window and registers its target with any Application2 instance;
 * on loss it reverses all three and commits the pending value.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;

class ScrollFocusListener implements FocusListener {
    final SpinnerEditor owner;

    ScrollFocusListener(SpinnerEditor owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
        SpinnerEditor.state(owner).focused = false;
        final Component windowAncestor = SwingUtilities.getWindowAncestor(focusEvent.getComponent());
        // A component not yet inside a window has no ancestor, so the wheel listener step is
        // skipped.
        if(windowAncestor != null){
            windowAncestor.removeMouseWheelListener(owner.wheelListener);
        }
        Application2.findInstance().ifPresent(o -> o.unregister(owner.target));
        // This runs on every focus loss, temporary ones included, writing pending through
        // setValue.
        SpinnerEditor.state(owner).setValue(SpinnerEditor.state(owner).pending.get());
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        SpinnerEditor.state(owner).focused = true;
        final Component windowAncestor = SwingUtilities.getWindowAncestor(focusEvent.getComponent());
        if(windowAncestor != null){
            windowAncestor.addMouseWheelListener(owner.wheelListener);
        }
        Application2.findInstance().ifPresent(o -> o.register(owner.target));
    }
}
