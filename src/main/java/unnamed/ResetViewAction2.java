/*
 * Action that calls reset on the controller of its owning ToolbarPanel each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetViewAction2 extends AbstractAction {
   final ToolbarPanel owner;

   ResetViewAction2(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.reset();
   }
}
