/*
 * A popup menu that also receives AWT events and hides itself on any key event while it is
 * showing, or on a mouse click outside its own bounds. While the anchor is showing, a click on the
 * anchor does not hide it either. Bounds are moved to screen coordinates so they can be compared
 * with the click's on-screen point.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class OutsideClickDismisser extends JPopupMenu implements AWTEventListener {
    private static final long serialVersionUID = 1L;
    final Flags3 owner;
    private final PopupAnchor anchor;

    public OutsideClickDismisser(Flags3 owner, PopupAnchor anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    /**
     * Overridden with an empty body, so changes in menu selection do not hide the popup as the
     * JPopupMenu default can.
     */
    @Override
    public void menuSelectionChanged(boolean isIncluded) {
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        String[] sharedStrings = AbstractDockable.getSharedStrings();
        if (event instanceof KeyEvent && this.isShowing()) {
            this.setVisible(false);
            if (sharedStrings != null) return;
        }
        // 500 is MouseEvent.MOUSE_CLICKED; every other event ID is ignored.
        if (event.getID() != 500) return;
        if (!this.isShowing()) return;
        Point clickPoint = ((MouseEvent)event).getLocationOnScreen();
        Rectangle popupBounds = this.getBounds();
        // getBounds is relative to the parent, so its location is replaced with the on-screen
        // location to match the click point.
        popupBounds.setLocation(this.getLocationOnScreen());
        // A click inside the visible anchor keeps the popup open, so clicking the anchor does not
        // close the popup.
        if (this.anchor.isShowing()) {
            Rectangle anchorBounds = this.anchor.getBounds();
            anchorBounds.setLocation(this.anchor.getLocationOnScreen());
            if (popupBounds.contains(clickPoint) || anchorBounds.contains(clickPoint)) return;
            this.setVisible(false);
            if (sharedStrings != null) return;
        }
        if (popupBounds.contains(clickPoint)) return;
        this.setVisible(false);
    }
}
