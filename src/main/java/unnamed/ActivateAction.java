/*
 * Swing action that, when fired, calls activate on the controller held by its owning ToolbarPanel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActivateAction extends AbstractAction {
   final ToolbarPanel owner;

   ActivateAction(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.activate();
   }
}
