/*
 * Action that sets the controller to mode one, then selects the first button and clears the
 * second, so that TimerDialog pair stays exclusive.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectFirstModeAction extends AbstractAction {
   final TimerDialog owner;

   SelectFirstModeAction(TimerDialog owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setModeOne();
      this.owner.firstButton.setSelected(true);
      this.owner.secondButton.setSelected(false);
   }
}
