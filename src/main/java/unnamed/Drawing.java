package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.ImageIcon;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple2d;

import geometry.DoublePoint;
import geometry.Point3;
import geometry.Point32;
import geometry.Point3f;
import geometry.Positionable;

/**
 * Drawing on a {@link Graphics2D}: boxes, lines, texts and icons of the panels, and markers, points, lines and labels
 * of points in 3D space, drawn where the canvas ({@link Appearance2}) shows them. A {@code null} colour, stroke or
 * composite leaves that part out or keeps the one of the graphics.
 */
public final class Drawing {

	private Drawing() {
	}

	// ---- icons

	/** @return the image at the URL as an icon of {@code size} pixels; {@code null} when there is no URL */
	public static ImageIcon loadIcon(URL url, int size) {
		if (url == null) {
			return null;
		}
		ImageIcon icon = new ImageIcon(url);
		// Scaled only for a positive size that differs from the image's; 0 or less keeps the
		// image's own size. A non-square image is stretched to a square.
		if (size > 0 && (icon.getIconWidth() != size || icon.getIconHeight() != size)) {
			icon = new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
		}
		return icon;
	}

	public static ImageIcon createIcon(URL url, int size) {
		return loadIcon(url, size);
	}

	// ---- text

	public static float textWidth(Graphics2D g, String text, Font font) {
		// Measured with the given font, not the font of the graphics.
		return (float) font.getStringBounds(text, g.getFontRenderContext()).getWidth();
	}

	public static float measureText(Graphics2D g, String text, Font font) {
		return textWidth(g, text, font);
	}

	public static float textHeight(Graphics2D g, String text, Font font) {
		FontMetrics metrics = g.getFontMetrics(font);
		// Ascent plus descent, without leading; it does not depend on the text.
		return metrics.getAscent() + metrics.getDescent();
	}

	/**
	 * Draws the text with its baseline starting at {@code at} moved by dx and dy, turned by {@code transform} about
	 * that point, on a box of the background colour when {@code boxed} is set.
	 */
	public static void drawText(Graphics2D g, String text, DoublePoint at, Font font, boolean boxed, Color color,
			Color background, double dx, double dy, AffineTransform transform) {
		// Translating, transforming and the font and colour act on a copy, which is disposed even
		// when drawing throws, so the caller's graphics is unchanged.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// Moving first makes the transform turn the text about the anchor point.
			g2.translate(at.x + dx, at.y + dy);
			if (transform != null) {
				g2.transform(transform);
			}
			if (font != null) {
				g2.setFont(font);
			}
			if (boxed && background != null) {
				// The bounds are relative to the baseline (their top is negative), so the box lies
				// under text drawn at 0, 0, in the font just set.
				Rectangle2D bounds = g2.getFontMetrics().getStringBounds(text, g2);
				g2.setColor(background);
				g2.fill(bounds);
			}
			if (color != null) {
				g2.setColor(color);
			}
			g2.drawString(text, 0f, 0f);
		} finally {
			g2.dispose();
		}
	}

	// ---- boxes and lines of panels

	/**
	 * Fills (and edges, for {@link DrawMode#FILLED_AND_HEDGE}) the box at {@code origin}; each colour, stroke and
	 * composite may be {@code null}.
	 */
	public static void fillArea(Graphics2D g, Tuple2d origin, int width, int height, DrawMode mode, Paint fill,
			Color outline, Stroke stroke, Stroke outlineStroke, Composite composite, Composite outlineComposite) {
		Rectangle2D box = new Rectangle2D.Double(origin.x, origin.y, width, height);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (fill != null) {
				g2.setPaint(fill);
				if (composite != null) {
					// The fill's composite is set only when there is a fill; the edge sets its own
					// below, so it never carries over.
					g2.setComposite(composite);
				}
				g2.fill(box);
			}
			// Only FILLED_AND_HEDGE draws an edge, and only when an outline colour is given.
			if (mode == DrawMode.FILLED_AND_HEDGE && outline != null) {
				g2.setPaint(outline);
				g2.setComposite(outlineComposite != null ? outlineComposite : AlphaComposite.SrcOver);
				// The edge stroke falls back to the fill stroke, then to the stroke of the
				// graphics.
				Stroke edge = outlineStroke != null ? outlineStroke : stroke;
				if (edge != null) {
					g2.setStroke(edge);
				}
				g2.draw(box);
			}
		} finally {
			g2.dispose();
		}
	}

	public static void draw(Graphics2D g, Tuple2d origin, int width, int height, DrawMode mode, DrawStyle style) {
		// A paint that is not a Color (e.g. a gradient) gives no edge.
		fillArea(g, origin, width, height, mode, style.getFillPaint(),
				style.getOutlinePaint() instanceof Color ? (Color) style.getOutlinePaint() : null, style.getStroke(),
				style.getOutlineStroke(), style.getComposite(), style.getOutlineComposite());
	}

	/**
	 * Draws the box when {@code render} is set (else only tests it).
	 *
	 * @return whether the cursor (may be {@code null}) is in the box
	 */
	public static boolean drawBox(boolean render, Tuple2d cursor, Graphics2D g, Tuple2d origin, int width, int height,
			DrawMode mode, Paint fill, Color outline, Stroke stroke, Stroke outlineStroke, Composite composite,
			Composite outlineComposite) {
		if (render) {
			fillArea(g, origin, width, height, mode, fill, outline, stroke, outlineStroke, composite, outlineComposite);
		}
		// Right and bottom edges are excluded: origin 10, width 5 holds x from 10 up to, but not
		// including, 15.
		return cursor != null && cursor.x >= origin.x && cursor.x < origin.x + width && cursor.y >= origin.y
				&& cursor.y < origin.y + height;
	}

	public static void drawLine(Graphics2D g, Tuple2d from, Tuple2d to, Color color, Stroke stroke,
			Composite composite) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (color != null) {
				g2.setColor(color);
			}
			if (stroke != null) {
				g2.setStroke(stroke);
			}
			if (composite != null) {
				g2.setComposite(composite);
			}
			g2.draw(new Line2D.Double(from.x, from.y, to.x, to.y));
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Draws a label at x, y: centred on it when {@code centered} is set, on a box of {@code background} when
	 * {@code boxed} is set, moved by dx and dy, with {@code margin} pixels around the text.
	 */
	public static void drawLabel(double x, double y, String text, boolean centered, boolean boxed, Color background,
			Color color, int dx, int dy, int margin, Hashtable<TextAttribute, Object> attributes, Graphics2D g,
			boolean antialias) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (antialias) {
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
			if (attributes != null) {
				// The attributes change the graphics' current font, not a given one.
				g2.setFont(g2.getFont().deriveFont(attributes));
			}
			FontMetrics metrics = g2.getFontMetrics();
			double w = metrics.stringWidth(text);
			double h = metrics.getAscent() + metrics.getDescent();
			// Centred: x 100, dx 0 and a text 40 wide give left 80.
			double left = x + dx - (centered ? w / 2 : 0);
			double top = y + dy - (centered ? h / 2 : 0);
			if (boxed) {
				g2.setColor(background != null ? background : Color.WHITE);
				// The box reaches margin pixels beyond the text on each side.
				g2.fill(new Rectangle2D.Double(left - margin, top - margin, w + 2 * margin, h + 2 * margin));
			}
			g2.setColor(color != null ? color : Color.BLACK);
			// drawString places the baseline, so the ascent is added to the top.
			g2.drawString(text, (float) left, (float) (top + metrics.getAscent()));
		} finally {
			g2.dispose();
		}
	}

	// ---- points in 3D space

	/** @return where the canvas shows the point, in pixels */
	private static Point2d toScreen(double x, double y, double z, Appearance2 canvas) {
		// Virtual world to image plate, then to pixels; the order is required, and a new transform
		// is taken each call so the view's current one is used.
		Transform3D toPlate = new Transform3D();
		canvas.getVworldToImagePlate(toPlate);
		Point3d p = new Point3d(x, y, z);
		toPlate.transform(p);
		Point2d pixel = new Point2d();
		canvas.getPixelLocationFromImagePlate(p, pixel);
		return pixel;
	}

	private static Point2d toScreen(Point32 p, Appearance2 canvas) {
		return toScreen(p.x, p.y, p.z, canvas);
	}

	public static void drawLabel(Point32 point, String text, boolean centered, boolean boxed, Color background,
			Color color, int dx, int dy, int margin, Hashtable<TextAttribute, Object> attributes, Appearance2 canvas,
			Graphics2D g, boolean antialias) {
		Point2d at = toScreen(point, canvas);
		drawLabel(at.x, at.y, text, centered, boxed, background, color, dx, dy, margin, attributes, g, antialias);
	}

	/**
	 * Draws a marker of {@code size} pixels at the point: a square, or a circle for a
	 * {@link MarkerShape#HIGHLIGHT highlighted} one; filled and edged as asked.
	 */
	public static void drawMarker(double x, double y, double z, int size, Appearance2 canvas, Graphics2D g, Color fill,
			Color outline, boolean filled, boolean outlined, MarkerShape shape) {
		Point2d at = toScreen(x, y, z, canvas);
		// Only HIGHLIGHT gives a circle. Either shape is centred on the point, e.g. size 8 spans 4
		// pixels each way.
		java.awt.Shape marker = shape == MarkerShape.HIGHLIGHT
				? new java.awt.geom.Ellipse2D.Double(at.x - size / 2.0, at.y - size / 2.0, size, size)
				: new Rectangle2D.Double(at.x - size / 2.0, at.y - size / 2.0, size, size);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// A null colour leaves that part out even when it is asked for.
			if (filled && fill != null) {
				g2.setColor(fill);
				g2.fill(marker);
			}
			if (outlined && outline != null) {
				g2.setColor(outline);
				g2.draw(marker);
			}
		} finally {
			g2.dispose();
		}
	}

	public static void drawMarker(Point32 p, int size, Appearance2 canvas, Graphics2D g, Color fill, Color outline,
			boolean filled, boolean outlined, MarkerShape shape) {
		drawMarker(p.x, p.y, p.z, size, canvas, g, fill, outline, filled, outlined, shape);
	}

	/** Draws a round point of {@code size} pixels, through the composite (may be {@code null}). */
	public static void drawPoint(Point32 p, int size, Appearance2 canvas, Graphics2D g, Color fill, Color outline,
			boolean filled, boolean outlined, Composite composite) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (composite != null) {
				g2.setComposite(composite);
			}
			// Always round; the composite applies through the copy of the graphics.
			drawMarker(p.x, p.y, p.z, size, canvas, g2, fill, outline, filled, outlined, MarkerShape.HIGHLIGHT);
		} finally {
			g2.dispose();
		}
	}

	/** Draws a handle: a marker at the point with its location (in the coordinates of the model) beside it. */
	public static void drawHandle(Point32 p, LengthUnit unit, ImportSource model, Color color, Appearance2 canvas,
			Graphics2D g) {
		// Fixed 8-pixel marker; the label sits 8 pixels right and down, on white with a 2-pixel
		// margin.
		drawMarker(p, 8, canvas, g, color, Color.BLACK, true, true, MarkerShape.PLAIN);
		drawLabel(p, formatLocation(p, unit, model), false, true, Color.WHITE, color, 8, 8, 2, null, canvas, g, true);
	}

	/** Draws a line between two points of space, {@code width} wide in world units when no stroke is given. */
	public static void drawLine(Point32 from, Point32 to, double width, Color color, Appearance2 canvas, Graphics2D g) {
		Point2d a = toScreen(from, canvas);
		Point2d b = toScreen(to, canvas);
		// World width times the canvas scale, at least one pixel: 0.2 at scale 3 gives 0.6, drawn
		// as 1.
		float pixels = (float) Math.max(1.0, width * canvas.getScale());
		drawLine(g, a, b, color, new BasicStroke(pixels), null);
	}

	/**
	 * Draws a line between two points of space with the stroke: first an outline of the outline colour and stroke
	 * when {@code outlined} is set, then the line; with arrow heads of {@code arrowSize} pixels at the start and the
	 * end when asked; smoothed when {@code antialias} is set.
	 */
	public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean startArrow,
			boolean endArrow, double arrowSize, boolean outlined, boolean antialias, Color color, Color outlineColor,
			Stroke outlineStroke, Stroke stroke, Composite composite, Composite outlineComposite, Appearance2 canvas,
			Graphics2D g) {
		Point2d a = toScreen(x1, y1, z1, canvas);
		Point2d b = toScreen(x2, y2, z2, canvas);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (antialias) {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
			// The outline goes first so that the line lies over it; it shows only where its stroke
			// is wider.
			if (outlined) {
				drawLine(g2, a, b, outlineColor, outlineStroke, outlineComposite);
			}
			drawLine(g2, a, b, color, stroke, composite);
			if (startArrow) {
				// The ends are swapped so that the head's tip is at the start point.
				drawArrowHead(g2, b, a, arrowSize, color);
			}
			if (endArrow) {
				drawArrowHead(g2, a, b, arrowSize, color);
			}
		} finally {
			g2.dispose();
		}
	}

	private static void drawArrowHead(Graphics2D g, Point2d from, Point2d tip, double size, Color color) {
		// The head's two sides leave the tip 30 degrees either side of the line, size pixels long.
		double angle = Math.atan2(tip.y - from.y, tip.x - from.x);
		java.awt.geom.Path2D.Double head = new java.awt.geom.Path2D.Double();
		head.moveTo(tip.x, tip.y);
		head.lineTo(tip.x - size * Math.cos(angle - Math.PI / 6), tip.y - size * Math.sin(angle - Math.PI / 6));
		head.lineTo(tip.x - size * Math.cos(angle + Math.PI / 6), tip.y - size * Math.sin(angle + Math.PI / 6));
		head.closePath();
		// A null colour keeps the colour last set, that of the line when one was given.
		if (color != null) {
			g.setColor(color);
		}
		g.fill(head);
	}

	/** Draws an arc (the progress of a turn) of {@code angle} radians round a point of the canvas. */
	public static void drawArc(Point2D center, double radius, double angle, Color color, Appearance2 canvas,
			Graphics2D g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(color);
			// Starts at the top (90 degrees) and runs clockwise on screen by the angle in degrees:
			// pi / 2 gives a quarter from top to right.
			g2.draw(new Arc2D.Double(center.getX() - radius, center.getY() - radius, 2 * radius, 2 * radius, 90,
					-Math.toDegrees(angle), Arc2D.OPEN));
		} finally {
			g2.dispose();
		}
	}

	// ---- locations

	/**
	 * @return the point in the coordinates of the model (the point itself when there is none), in the unit (the
	 *         current one when there is none), as "x y z unit"
	 */
	public static String format(Point3f point, LengthUnit unit, ImportSource model) {
		return describe(new Point32(point), unit, model);
	}

	public static String formatLocation(Point32 point, LengthUnit unit, ImportSource model) {
		return describe(point, unit, model);
	}

	public static String describe(Positionable point, LengthUnit unit, ImportSource model) {
		// A new point is made from the coordinates, whatever kind the caller passed.
		Point32 p = new Point32(point.getX(), point.getY(), point.getZ());
		if (model != null) {
			p = Viewport.inverseTransform(p, model, null);
		}
		LengthUnit u = unit != null ? unit : LengthUnit.current();
		// Coordinates are divided by the unit's factor: with a factor of 0.01, 1.5 is shown as
		// 150.
		double f = u.getFactor();
		// Locale.ROOT fixes how the four parts are joined; the numbers come already formatted.
		return String.format(Locale.ROOT, "%s %s %s %s", CollectionUtil.formatNumber(p.x / f, 3, 0),
				CollectionUtil.formatNumber(p.y / f, 3, 0), CollectionUtil.formatNumber(p.z / f, 3, 0), u.getSymbol());
	}

	// ---- images

	/** @return the point of the image under a point of the panel that the image is drawn on through the transform */
	public static Point3 toModelPoint(double x, double y, AffineTransform transform) {
		try {
			// The inverse takes panel pixels back to image coordinates.
			Point2D p = transform.inverseTransform(new Point2D.Double(x, y), null);
			return new Point3(p.getX(), p.getY());
		} catch (NoninvertibleTransformException e) {
			// A transform with no inverse (e.g. scale 0) gives the panel point unchanged.
			return new Point3(x, y);
		}
	}

	/** @return the point of the panel that shows a point of the image */
	public static Point3 transformPoint(Point3 point, AffineTransform transform) {
		// Forward transform, which cannot fail, unlike the inverse above.
		Point2D p = transform.transform(new Point2D.Double(point.x, point.y), null);
		return new Point3(p.getX(), p.getY());
	}
}
