/*
 * Action that flips the controller's fifth flag by writing the negation of isFifthFlag, with no
 * follow-up update call.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleFifthFlagAction extends AbstractAction {
   final ToolbarPanel owner;

   ToggleFifthFlagAction(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setFifthFlag(!this.owner.controller.isFifthFlag());
   }
}
