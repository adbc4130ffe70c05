/*
 * An image panel that draws the dialog's stack of drawables over its image and sends mouse input
 * to them. Each update stores the panel's current transform on the model, maps the pointer back
 * into image coordinates for the interactive drawables, and draws each drawable, with bounds shown
 * only for the enabled current tool. A click either activates the first enabled, ready drawable or
 * moves on to the current tool's next tool, and always ends with model.refresh.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

final class SceneCanvas extends ImagePanel {

  final AnnotateDialog model;

  SceneCanvas(AnnotateDialog dialog, BufferedImage image, String title, String caption) {
    super(image, title, caption);
    model = dialog;
  }

  @Override
  public void update(Graphics g) {
    super.update(g);
    Point point = getMousePosition();
    model.transform = getTransform();
    for (Drawable d : model.toolStack) {
      if (d instanceof InteractiveDrawable) {
        Point2D.Double p = null;
        // When the mouse is outside the panel, getMousePosition returns null and no drawable gets
        // a pointer update.
        if (point != null) {
          p = new Point2D.Double(point.getX(), point.getY());
          Point2D point2D = new Point2D.Double();
          try {
            // If the inverse fails, the error is logged and the drawable receives the default
            // point (0,0).
            point2D = model.transform.inverseTransform(p, null);
          } catch (NoninvertibleTransformException exc) {
            Log.logger.error(exc);
          }
          InteractiveDrawable id = (InteractiveDrawable) d;
          id.pointerMoved(point2D);
        }
      }
      boolean drawBounds = (model.currentTool == d && d.isEnabled());
      d.draw(g, model.transform, drawBounds);
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    super.mouseMoved(e);
    if (model.currentTool != null) {
      model.currentTool.updateState();
    }
    revalidate();
    repaint();
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    super.mouseClicked(e);
    // This transform maps the click from screen pixels into image coordinates.
    AffineTransform transform = model.canvas.getTransform();
    if (model.currentTool == null) {
      activateNextReady();
    } else {
      // With nothing pending, the click moves to the current tool's next tool and passes it the
      // mapped point; if the inverse fails, the raw screen point is passed instead.
      if (!model.pending) {
        model.activateTool(model.currentTool.nextTool());
        model.currentTool.updateState();
        if (model.currentTool instanceof InteractiveDrawable) {
          Point2D.Double ev = new Point2D.Double(e.getX(), e.getY());
          Point2D point2D = ev;
          try {
            point2D = transform.inverseTransform(ev, null);
          } catch (NoninvertibleTransformException exc) {
            Log.logger.error(exc);
          }
          ((InteractiveDrawable) model.currentTool).pointerClicked(point2D);
        }
      } else if (!activateNextReady()) {
        model.pruneTools();
      }
    }
    model.refresh();
  }

  /**
   * Scans the stack in order and activates the first drawable that is both enabled and ready,
   * marking it pending; if none qualifies it returns false and changes nothing.
   */
  private boolean activateNextReady() {
    for (Drawable d : model.toolStack) {
      if (d.isEnabled()) {
        if (d.isReady()) {
          model.currentTool = d;
          model.pending = true;
          d.activate();
          return true;
        }
      }
    }
    return false;
  }
}
