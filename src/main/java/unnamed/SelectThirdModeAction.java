/*
 * Action that sets the controller to mode three, then selects the fourth button and clears the
 * fifth, so that TimerDialog pair stays exclusive.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectThirdModeAction extends AbstractAction {
   final TimerDialog owner;

   SelectThirdModeAction(TimerDialog owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setModeThree();
      this.owner.fourthButton.setSelected(true);
      this.owner.fifthButton.setSelected(false);
   }
}
