/*
 * Named action for an EntryFrame2 whose actionPerformed is empty, so firing it changes no state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpSecondEntryAction extends AbstractAction {
   final EntryFrame2 owner;

   NoOpSecondEntryAction(EntryFrame2 owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
   }
}
