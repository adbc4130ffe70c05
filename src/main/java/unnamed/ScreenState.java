package unnamed;

import java.awt.GraphicsEnvironment;

/**
 * State of the screens the windows are shown on.
 */
public final class ScreenState {

   private ScreenState() {
   }

   /**
    * @return the number of screens, 0 when there is no display
    */
   public static int mode() {
      // Checked first, because asking for screens without a display throws HeadlessException.
      if (GraphicsEnvironment.isHeadless()) {
         return 0;
      }
      return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
   }
}
