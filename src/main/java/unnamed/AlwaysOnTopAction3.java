/*
 * A Swing action that keeps its ToolDialog above other windows, or stops doing so, according to
 * whether the dialog's alwaysOnTopBox is selected when the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction3 extends AbstractAction {
    final ToolDialog owner;

    AlwaysOnTopAction3(ToolDialog owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setAlwaysOnTop(owner.alwaysOnTopBox.isSelected());
    }
}
