/*
 * Action that, when its command is a SelectionGroup, passes the group's whole item list to the
 * current Application2 together with the command taken from the first item.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddCommandAction extends AbstractAction {
   final ListActionFactory owner;
   private final Command2 command;

   AddCommandAction(ListActionFactory owner, String name, Command2 command) {
      super(name);
      this.owner = owner;
      this.command = command;
   }

   public void actionPerformed(ActionEvent event) {
      // Commands of any other type are ignored; the first item must be a BaseState for its command
      // to be read.
      if (this.command instanceof SelectionGroup) {
         SelectionGroup group = (SelectionGroup)this.command;
         Application2.current().apply(group.getItems(), ((BaseState)group.getItems().get(0)).getCommand());
      }

   }
}
