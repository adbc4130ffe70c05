/*
 * Action that flips the controller's option by writing the negation of isOption, then calls
 * refresh rather than update.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleOptionAction extends AbstractAction {
   final ToolbarPanel owner;

   ToggleOptionAction(ToolbarPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setOption(!this.owner.controller.isOption());
      this.owner.controller.refresh();
   }
}
