/*
 * Keeps the owner's navigationEnabled flag in step with window focus: it is true while the window
 * has focus and false after the window loses it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusTracker implements WindowFocusListener {

   final ToolDialog owner;

   WindowFocusTracker( final ToolDialog owner ) {
      this.owner = owner;
   }

   @Override
   public void windowGainedFocus( final WindowEvent ev ) {
      owner.navigationEnabled = true;
   }

   @Override
   public void windowLostFocus( final WindowEvent ev ) {
      owner.navigationEnabled = false;
   }
}
