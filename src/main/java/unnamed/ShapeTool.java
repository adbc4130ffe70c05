package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A shape drawn between two clicks: the first click sets its start, the pointer drags its end, the second click
 * finishes it. Its stroke and fill are those of the dialog while it is drawn.
 */
abstract class ShapeTool implements InteractiveDrawable {

	final AnnotateDialog dialog;
	Point2D start;
	Point2D end;
	boolean finished;
	private Color stroke;
	private Color fill;
	private int width;

	ShapeTool(AnnotateDialog dialog) {
		this.dialog = dialog;
		// Called here so that stroke, fill and width start as the dialog's current ones.
		updateState();
	}

	/** The shape from {@code from} to {@code to}. */
	abstract Shape shape(Point2D from, Point2D to);

	/** Whether the shape is filled. */
	boolean isFilled() {
		return true;
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean drawBounds) {
		// Nothing is drawn before the first click.
		if (start == null) {
			return;
		}
		// Draws on a copy so that the transform, hints and stroke don't reach the caller's
		// Graphics; it is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Shape shape = shape(start, end);
		// A fill with alpha 0 is skipped, and shapes that aren't filled get only the stroke.
		if (isFilled() && fill != null && fill.getAlpha() > 0) {
			g2.setColor(fill);
			g2.fill(shape);
		}
		g2.setColor(stroke);
		g2.setStroke(new BasicStroke(width));
		g2.draw(shape);
		if (drawBounds) {
			g2.setColor(Color.GRAY);
			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 4, 4 }, 0));
			g2.draw(shape.getBounds2D());
		}
		g2.dispose();
	}

	@Override
	public boolean isAlive() {
		// Alive and ready both mean the second click has been made.
		return finished;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isReady() {
		return finished;
	}

	/** Takes the finished shape up again: the pointer drags its end until the next click. */
	@Override
	public void activate() {
		finished = false;
	}

	@Override
	public void updateState() {
		// A finished shape keeps the colours and width it was drawn with when the dialog's choices
		// change.
		if (!finished) {
			stroke = dialog.getStrokeColor();
			fill = dialog.getFillColor();
			width = dialog.getStrokeWidth();
		}
	}

	@Override
	public AnnotationMode nextTool() {
		return getMode();
	}

	@Override
	public int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	@Override
	public void pointerMoved(Point2D point) {
		// After the second click the end no longer follows the pointer.
		if (start != null && !finished) {
			end = point;
		}
	}

	@Override
	public void pointerClicked(Point2D point) {
		// The first click puts end on start, so draw always has both points; a later click sets
		// end and finishes.
		if (start == null) {
			start = point;
			end = point;
		} else {
			end = point;
			finished = true;
		}
	}
}
