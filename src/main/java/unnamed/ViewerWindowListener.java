package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Asks the viewer dialog to close when its window is closed. */
class ViewerWindowListener extends WindowAdapter {
   final ViewerDialog host;

   ViewerWindowListener(ViewerDialog host) {
      this.host = host;
   }

   @Override
   public void windowClosing(WindowEvent e) {
      // windowClosing fires on the close request, before the window is closed.
      host.confirmClose();
   }
}
