/*
 * Action that cancels its target by casting the stored Command2 to ProjectReader and calling
 * cancel; CommitTargetAction follows the same pattern with commit.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelTargetAction extends AbstractAction {
   private static final long serialVersionUID = 1L;
   final TargetActionFactory owner;
   /**
    * Must be a ProjectReader when the action fires, or the cast throws ClassCastException.
    */
   private final Command2 target;

   CancelTargetAction(TargetActionFactory owner, String name, Command2 target) {
      super(name);
      this.owner = owner;
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ((ProjectReader)this.target).cancel();
   }
}
