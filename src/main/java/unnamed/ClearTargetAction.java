/*
 * Action that casts its stored Command2 to Element3 and sets that element's StatefulPanel owner to
 * null.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearTargetAction extends AbstractAction {
   final PivotRole owner;
   /**
    * Must be an Element3 when the action fires, or the cast throws.
    */
   private final Command2 target;

   ClearTargetAction(PivotRole owner, String name, Command2 target) {
      super(name);
      this.owner = owner;
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ((Element3)this.target).setOwner((StatefulPanel)null);
   }
}
