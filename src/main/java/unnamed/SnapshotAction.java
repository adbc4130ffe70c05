/*
 * Action that opens a DateTimeDialog seeded with the controller's current date, stores the chosen
 * date back in the controller, then deselects the first and second mode buttons.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SnapshotAction extends AbstractAction {
   final TimerDialog owner;

   SnapshotAction(TimerDialog owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      DateTimeDialog dialog = new DateTimeDialog(2, this.owner.controller.getDate());
      this.owner.controller.setDate(dialog.getSelectedDate());
      // Setting a date clears both mode buttons, as ClearModeAction does.
      this.owner.secondButton.setSelected(false);
      this.owner.firstButton.setSelected(false);
   }
}
