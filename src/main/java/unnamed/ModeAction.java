package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * The action of the button of a {@link ModeButtonPanel}: switches the mode in which items are created on the target
 * of the application's views.
 */
class ModeAction extends BaseAction {
    final ModeButtonPanel owner;

    ModeAction(ModeButtonPanel owner, Object target, String icon, Component button) {
        super(target, icon, button);

        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The target given when the action was built is the mode passed on. The call goes to the
        // owner's root panel.
        owner.getRootPanel().apply(ActionType.SET_ITEM_CREATE_MODE_CLASS, target);
    }
}
