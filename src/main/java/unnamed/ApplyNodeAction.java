package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls execute on the Action2 node it was built with, each time it fires.
 */
class ApplyNodeAction extends AbstractAction {
   final BaseActionProvider owner;
   /**
    * Fixed at construction, so every firing runs the same node.
    */
   private final Action2 node;

   ApplyNodeAction(BaseActionProvider owner, String name, Action2 node) {
      super(name);
      this.owner = owner;
      this.node = node;
   }

   public void actionPerformed(ActionEvent event) {
      this.node.execute();
   }
}
