/*
 * A Swing action that runs its BackgroundTask's execute method each time it is triggered; the
 * owner node is only stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CallbackAction extends AbstractAction {
    final PointCloudNode2 owner;
    private final BackgroundTask target;

    CallbackAction(PointCloudNode2 owner, String label, BackgroundTask target) {
        super(label);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With a null task the action does nothing.
        if (target != null) target.execute();
    }
}
