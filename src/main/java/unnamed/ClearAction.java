/*
 * Swing action that calls clear on the owning CommandHandler for every event, passing the toolbar,
 * icon and menu arguments to BaseAction.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ClearAction extends BaseAction {
    final CommandHandler owner;

    ClearAction(CommandHandler owner, Object toolbar, String icon, Component menu) {
        super(toolbar, icon, menu);

        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.owner.clear();
    }
}
