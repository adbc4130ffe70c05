/*
 * Action that calls redraw on the controller of its owning ToolbarPanel each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedrawAction extends AbstractAction {
   final ToolbarPanel owner;

   RedrawAction(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.redraw();
   }
}
