/*
 * Named action for a ProjectEditorFrame whose actionPerformed is empty, so firing it changes no
 * state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpProjectEditorAction extends AbstractAction {
   final ProjectEditorFrame owner;

   NoOpProjectEditorAction(ProjectEditorFrame owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
   }
}
