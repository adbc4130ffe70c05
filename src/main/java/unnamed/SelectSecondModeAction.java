/*
 * Action that sets the controller to mode two, then selects the second button and clears the
 * first, so that TimerDialog pair stays exclusive.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectSecondModeAction extends AbstractAction {
   final TimerDialog owner;

   SelectSecondModeAction(TimerDialog owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setModeTwo();
      this.owner.secondButton.setSelected(true);
      this.owner.firstButton.setSelected(false);
   }
}
