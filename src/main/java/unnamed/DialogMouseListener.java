/*
 * Mouse listener holding a TrackTableFrame. Its press handler builds a point from the pointer
 * position and reads TrackTableFrame's pending value, then returns without changing any state. The
 * other four mouse callbacks are empty.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.IntPoint;

class DialogMouseListener implements MouseListener {
    final TrackTableFrame dialog;

    DialogMouseListener(TrackTableFrame dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        new IntPoint(evt.getX(), evt.getY());
        TrackTableFrame.getPendingArg();
        switch (evt.getButton()) {}
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }
}
