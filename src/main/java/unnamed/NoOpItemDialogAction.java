/*
 * Named action for an ItemDialog whose actionPerformed is empty, so firing it changes no state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpItemDialogAction extends AbstractAction {
   final ItemDialog owner;

   NoOpItemDialogAction(ItemDialog owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
   }
}
