/*
 * Action that flips the controller's second flag by writing the negation of isSecondFlag, then
 * calls update.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleSecondFlagAction extends AbstractAction {
   final ToolbarPanel owner;

   ToggleSecondFlagAction(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setSecondFlag(!this.owner.controller.isSecondFlag());
      // The update comes after the setter, so it sees the new flag value.
      this.owner.controller.update();
   }
}
