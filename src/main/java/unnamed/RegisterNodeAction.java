/*
 * Action that registers its BinaryContent node with the AddonManager singleton each time it fires;
 * unlike its siblings it holds no owner.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RegisterNodeAction extends AbstractAction {
   private final BinaryContent node;

   RegisterNodeAction(String name, BinaryContent node) {
      super(name);
      this.node = node;
   }

   public void actionPerformed(ActionEvent event) {
      AddonManager.getInstance().register(this.node);
   }
}
