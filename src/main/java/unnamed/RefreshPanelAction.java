/*
 * Action that calls refresh on its owning PanelManager each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshPanelAction extends AbstractAction {
   final PanelManager owner;

   RefreshPanelAction(PanelManager owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.refresh();
   }
}
