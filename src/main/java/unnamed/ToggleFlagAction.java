/*
 * Action that flips the controller's main flag by writing the negation of isFlag, with no
 * follow-up update call.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleFlagAction extends AbstractAction {
   final ToolbarPanel owner;

   ToggleFlagAction(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setFlag(!this.owner.controller.isFlag());
   }
}
