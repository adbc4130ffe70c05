package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Hides the options panel (and so unregisters it) when the popup menu that shows it closes.
 */
class PopupCloseListener implements PopupMenuListener {

  final OptionsPanel2 panel;

  PopupCloseListener( OptionsPanel2 panel) { this.panel = panel; }

  @Override
  public void popupMenuWillBecomeVisible( PopupMenuEvent e) { }

  @Override
  public void popupMenuWillBecomeInvisible( PopupMenuEvent e) { panel.setVisible( false); }

  @Override
  public void popupMenuCanceled( PopupMenuEvent e) { panel.setVisible( false); }
}
