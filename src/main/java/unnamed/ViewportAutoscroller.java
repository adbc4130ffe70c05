package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Autoscroller for JViewport.
 *
 */
public class ViewportAutoscroller implements Autoscroll {

    Component component;
    Insets thresholdInsets; // area of autoscroll where cursor should appear
    Insets scrollInsets; // amount of scroll to be applied in each direction

    public ViewportAutoscroller(Component c, Insets autoscrollInsets) {
        this(c, autoscrollInsets, autoscrollInsets);
    }

    /**
     * Creates Autoscroller for the given viewport.
     *
     * @param c               component that is being auto-scrolled
     * @param thresholdInsets insets on the edges of the viewport, inside of which the cursor must be for the autoscroll to activate
     * @param scrollInsets    amount of scroll to be applied in each direction when cursor is in the threshold area
     */
    public ViewportAutoscroller(Component c, Insets thresholdInsets, Insets scrollInsets) {
        component = c;
        this.thresholdInsets = thresholdInsets;
        this.scrollInsets = scrollInsets;
    }

    @Override
    public void autoscroll(Point p) {
        Guard[] guards = DragTreeTable.getGuards();
        JViewport port = getViewport();
        if (port == null) return;
        Point vp = port.getViewPosition();
        int dataHeight = port.getExtentSize().height;
        int dataWidth = port.getExtentSize().width;

        if ((p.y - vp.y) < thresholdInsets.top) {
            port.setViewPosition(new Point(vp.x, Math.max(vp.y - scrollInsets.top, 0)));
            if (guards != null) return;
        }
        if ((vp.y + dataHeight - p.y) < thresholdInsets.bottom) {
            port.setViewPosition(new Point(vp.x, Math.min(vp.y + scrollInsets.bottom,
                    component.getHeight() - dataHeight)));
            if (guards != null) return;
        }
        if ((p.x - vp.x) < thresholdInsets.left) {
            port.setViewPosition(new Point(Math.max(vp.x - scrollInsets.left, 0), vp.y));
            if (guards != null) return;
        }
        if ((vp.x + dataWidth - p.x) < thresholdInsets.right) {
            port.setViewPosition(
                    new Point(Math.min(vp.x + scrollInsets.right, component.getWidth() - dataWidth), vp.y));
        }
    }

    @Override
    public Insets getAutoscrollInsets() {
        int top = component.getHeight();
        int left = component.getWidth();
        return new Insets(top, left, top, left);
    }

    JViewport getViewport() {
        return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, component);
    }
}
