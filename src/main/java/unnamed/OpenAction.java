/*
 * Swing action that opens through the context held by the owning ViewControlPanel; event details
 * are ignored.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class OpenAction extends BaseAction {
    final ViewControlPanel owner;

    OpenAction(ViewControlPanel owner, Object toolbar, String icon, Component menu) {
        super(toolbar, icon, menu);

        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.owner.context.open();
    }
}
