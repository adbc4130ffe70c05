/*
 * Paints a light grey grid over the visible part of the image. The panel's corners are mapped back
 * into image coordinates through the inverse of the paint transform. Lines are placed at multiples
 * of the layer's spacing within that range, and each line is mapped back to the screen for
 * drawing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Draws the grid of an {@link OverlayLayer} over the part of the image that a viewer shows.
 */
public class OverlayAdapter implements Overlay {

	private final OverlayLayer layer;
	private final ImagePanel viewer;

	public OverlayAdapter(OverlayLayer layer, ImagePanel viewer) {
		this.layer = layer;
		this.viewer = viewer;
	}

	@Override
	public void paint(Graphics2D graphics, AffineTransform transform) {
		Point2D min, max;
		try {
			min = transform.inverseTransform(new Point2D.Double(0, 0), null);
			max = transform.inverseTransform(new Point2D.Double(viewer.getWidth(), viewer.getHeight()), null);
		} catch (NoninvertibleTransformException e) {
			// A transform with no inverse, such as a zero scale, leaves nothing painted.
			return;
		}
		int spacing = layer.getSpacing();
		graphics.setColor(Color.LIGHT_GRAY);
		// Flooring aligns the lines to the image origin: with spacing 100 and min.x 250, lines
		// fall at 200, 300 and so on up to max.x.
		for (double x = Math.floor(min.getX() / spacing) * spacing; x <= max.getX(); x += spacing) {
			draw(graphics, transform, new Line2D.Double(x, min.getY(), x, max.getY()));
		}
		for (double y = Math.floor(min.getY() / spacing) * spacing; y <= max.getY(); y += spacing) {
			draw(graphics, transform, new Line2D.Double(min.getX(), y, max.getX(), y));
		}
	}

	private static void draw(Graphics2D graphics, AffineTransform transform, Shape line) {
		// Transforming the shape instead of the graphics keeps the line one screen pixel wide at
		// any zoom.
		graphics.draw(transform.createTransformedShape(line));
	}
}
