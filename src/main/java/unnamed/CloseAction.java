/*
 * Swing action that calls close on the owning CommandHandler for every event; the toolbar, icon
 * and menu arguments go to BaseAction.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class CloseAction extends BaseAction {
    final CommandHandler owner;

    CloseAction(CommandHandler owner, Object toolbar, String icon, Component menu) {
        super(toolbar, icon, menu);

        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.owner.close();
    }
}
