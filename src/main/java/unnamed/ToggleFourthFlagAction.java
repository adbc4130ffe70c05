/*
 * Action that flips the controller's fourth flag by writing the negation of isFourthFlag, then
 * calls update.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleFourthFlagAction extends AbstractAction {
   final ToolbarPanel owner;

   ToggleFourthFlagAction(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setFourthFlag(!this.owner.controller.isFourthFlag());
      // The update comes after the setter, so it sees the new flag value.
      this.owner.controller.update();
   }
}
