/*
 * Swing action that runs the owning PropertyNodeImpl, but only when that node currently holds a
 * raw value.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ConditionalRunAction extends BaseAction {
    final PropertyNodeImpl owner;

    ConditionalRunAction(PropertyNodeImpl owner, Object toolbar, String icon, Component menu) {
        super(toolbar, icon, menu);

        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A null raw value means there is nothing to run, so the event is ignored instead of
        // calling run.
        if(owner.getRawValue() != null) {
            owner.run();
        }
    }
}
