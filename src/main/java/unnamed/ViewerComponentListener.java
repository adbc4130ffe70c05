package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Resets the viewer dialog's path when the dialog is shown. */
class ViewerComponentListener extends ComponentAdapter {
   final ViewerDialog host;

   ViewerComponentListener(ViewerDialog host) {
      this.host = host;
   }

   @Override
   public void componentShown(ComponentEvent e) {
      // Runs each time the dialog is shown, not only the first time.
      host.resetPath();
   }
}
