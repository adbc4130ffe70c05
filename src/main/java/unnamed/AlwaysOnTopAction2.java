/*
 * Action that copies the selected state of the owner's alwaysOnTopBox into the owner window's
 * always-on-top setting each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction2 extends AbstractAction {
   final MainWindow5 owner;

   AlwaysOnTopAction2(MainWindow5 owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.setAlwaysOnTop(this.owner.alwaysOnTopBox.isSelected());
   }
}
