/*
 * Adapts a Swing Action to Runnable, so each run fires the action once with a fresh
 * ACTION_PERFORMED event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class ActionRunner implements Runnable
{
    private final Action action;

    ActionRunner(Action action)
    {
        this.action = action;
    }

    @Override
    public void run()
    {
        // The runner is passed as both of the first two arguments, and the command string is null.
        action.actionPerformed(new OwnedActionEvent(this, this, ActionEvent.ACTION_PERFORMED, null));
    }
}
