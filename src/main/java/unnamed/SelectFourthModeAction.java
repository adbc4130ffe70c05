/*
 * Action that sets the controller to mode four, then selects the fifth button and clears the
 * fourth, so that TimerDialog pair stays exclusive.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectFourthModeAction extends AbstractAction {
   final TimerDialog owner;

   SelectFourthModeAction(TimerDialog owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.controller.setModeFour();
      // Mode four maps to fifthButton, while SelectThirdModeAction maps mode three to
      // fourthButton.
      this.owner.fifthButton.setSelected(true);
      this.owner.fourthButton.setSelected(false);
   }
}
