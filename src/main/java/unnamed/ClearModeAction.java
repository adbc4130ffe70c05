/*
 * Action that clears the mode on the owner's controller, then deselects both the first and second
 * mode buttons of the TimerDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearModeAction extends AbstractAction {
   final TimerDialog owner;

   ClearModeAction(TimerDialog owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.clearMode();
      // Buttons change after the controller so both show the cleared state.
      this.owner.secondButton.setSelected(false);
      this.owner.firstButton.setSelected(false);
   }
}
