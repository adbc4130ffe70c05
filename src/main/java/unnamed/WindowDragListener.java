/*
 * Moves a ProgressWindow while the mouse is dragged, keeping the grabbed point under the pointer.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class WindowDragListener implements MouseMotionListener {
    final ProgressWindow window;

    WindowDragListener(ProgressWindow pw) {
        this.window = pw;
    }

    @Override
    public void mouseMoved(MouseEvent me) {

    }

    @Override
    public void mouseDragged(MouseEvent me) {
        Point e = me.getLocationOnScreen();
        // Pointer at screen point (500,300) with dragOrigin (20,10) puts the window at (480,290).
        window.setLocation(e.x - ProgressWindow.dragOrigin.x,
                e.y - ProgressWindow.dragOrigin.y);
    }
}
