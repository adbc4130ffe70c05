/*
 * Named action for an OptionsFrame whose actionPerformed is empty, so firing it changes no state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpOptionsAction extends AbstractAction {
   final OptionsFrame owner;

   NoOpOptionsAction(OptionsFrame owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
   }
}
