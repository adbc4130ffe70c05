/*
 * Action that calls rebuild on the controller of its owning ToolbarPanel each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RebuildAction extends AbstractAction {
   final ToolbarPanel owner;

   RebuildAction(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.rebuild();
   }
}
