/*
 * Action that passes its BinaryContent state to the owning NodeActionFactory's collectColumns, so
 * the owner does the actual work.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunStaticAction extends AbstractAction {
   private static final long serialVersionUID = 1L;
   final NodeActionFactory owner;
   /**
    * Bound at construction, so each firing passes the same object.
    */
   private final BinaryContent state;

   RunStaticAction(NodeActionFactory owner, String name, BinaryContent state) {
      super(name);
      this.owner = owner;
      this.state = state;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.collectColumns(this.state);
   }
}
