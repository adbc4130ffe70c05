/*
 * A window focus listener that sets the parent window's arrowKeysConsumed flag to true while the
 * window has focus and to false when it loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker implements WindowFocusListener
{
  FocusTracker( MainWindow5 parent )
  {
    this.window = parent;
  }

  @Override
  public void windowGainedFocus( WindowEvent e )
  {
    this.window.arrowKeysConsumed = true;
  }

  @Override
  public void windowLostFocus( WindowEvent e )
  {
    this.window.arrowKeysConsumed = false;
  }

  final MainWindow5 window;
}
