/*
 * Named action for an EntryFrame whose actionPerformed is empty, so firing it changes no state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpEntryAction extends AbstractAction {
   final EntryFrame owner;

   NoOpEntryAction(EntryFrame owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
   }
}
