/*
 * Action that flips the controller's third flag by writing the negation of isThirdFlag, then calls
 * update.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleThirdFlagAction extends AbstractAction {
   final ToolbarPanel owner;

   ToggleThirdFlagAction(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setThirdFlag(!this.owner.controller.isThirdFlag());
      // The update comes after the setter, so it sees the new flag value.
      this.owner.controller.update();
   }
}
