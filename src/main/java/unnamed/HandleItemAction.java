/*
 * Action that asks its Scene2 handler to select the ConfigurableNode item given at construction;
 * the other actions built with an ItemActionFactory owner toggle the item or anchor it instead.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import scene.Scene2;

class HandleItemAction extends AbstractAction {
   private static final long serialVersionUID = 1L;
   final ItemActionFactory owner;
   /**
    * Handler and item are bound once, so each firing selects the same item.
    */
   private final Scene2 handler;
   private final ConfigurableNode item;

   HandleItemAction(ItemActionFactory owner, String name, Scene2 handler, ConfigurableNode item) {
      super(name);
      this.owner = owner;
      this.handler = handler;
      this.item = item;
   }

   public void actionPerformed(ActionEvent event) {
      this.handler.select(this.item);
   }
}
