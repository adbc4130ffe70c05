package unnamed;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The component that a popup opens from; a click on it does not dismiss the popup.
 */
interface PopupAnchor {
    /**
     * These match the java.awt.Component methods of the same names, so a component can serve as an
     * anchor.
     */
    boolean isShowing();

    Rectangle getBounds();

    Point getLocationOnScreen();
}
