package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RegisterNodeAction extends AbstractAction {
   private final BaseState node;

   RegisterNodeAction(String name, BaseState node) {
      super(name);
      this.node = node;
   }

   public void actionPerformed(ActionEvent event) {
      AddonManager.getInstance().register(this.node);
   }
}
