/*
 * Action that builds a DateTimeDialog with argument 2 and copies its selected date into the
 * owner's content panel and outline view, then repaints the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshViewAction extends AbstractAction {
   final MainWindow2 owner;

   RefreshViewAction(MainWindow2 owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      DateTimeDialog dialog = new DateTimeDialog(2);
      // Both views get the same date from the dialog; the repaint comes last so the window shows
      // both new values.
      this.owner.contentPanel.setValue(dialog.getSelectedDate());
      this.owner.outlineView.setValue(dialog.getSelectedDate());
      this.owner.repaint();
   }
}
