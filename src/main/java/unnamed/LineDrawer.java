package unnamed;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3f;

import geometry.Point2;
import geometry.Point32;

/**
 * Draws the lines of shapes and handles into a scene, and writes and reads the attribute strings that shapes keep
 * their drawing options in ({@code key=value} pairs parted by {@code ;}).
 */
public final class LineDrawer {

	/**
	 * Neither separator is escaped when written: a key may hold neither, and a value must not hold
	 * ;.
	 */
	private static final String PAIR_SEPARATOR = ";";
	private static final String VALUE_SEPARATOR = "=";

	private LineDrawer() {
	}

	/** {@code attributes} as {@code key=value} pairs parted by {@code ;}; empty where null. */
	public static String format(Attributes2 attributes) {
		if (attributes == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
			if (text.length() > 0) {
				text.append(PAIR_SEPARATOR);
			}
			// A null value is written as an empty one, so it reads back as the empty string, not
			// null.
			text.append(entry.getKey()).append(VALUE_SEPARATOR).append(entry.getValue() == null ? "" : entry.getValue());
		}
		return text.toString();
	}

	/** The attributes that {@link #format} wrote into {@code text}. */
	public static Attributes2 parseAttributes(String text) {
		Attributes2 attributes = new Attributes2();
		if (text == null) {
			return attributes;
		}
		// Empty pieces, as from ;; or a trailing ;, hold no = and are skipped below; null or empty
		// text gives no attributes.
		for (String pair : text.split(PAIR_SEPARATOR)) {
			int at = pair.indexOf(VALUE_SEPARATOR);
			// A pair without = or with nothing before it is dropped; only the first = splits, so a
			// value may hold =.
			if (at > 0) {
				// Keys and values are trimmed, so spaces around them are not kept.
				attributes.put(pair.substring(0, at).trim(), pair.substring(at + 1).trim());
			}
		}
		return attributes;
	}

	/**
	 * Adds to {@code parent} the line from ({@code x1}, {@code y1}, {@code z1}) to ({@code x2}, {@code y2}, {@code z2}),
	 * as {@link #createLine} makes it.
	 */
	public static Shape3D drawLine(Group parent, double x1, double y1, double z1, double x2, double y2, double z2,
			Color color, String style, boolean dashed, float width, boolean pickable, Appearance2 view, boolean angles,
			boolean scaling, String name) {
		Shape3D shape = createLine(x1, y1, z1, x2, y2, z2, color, style, dashed, width, pickable, view, angles, scaling,
				name);
		parent.addChild(shape);
		return shape;
	}

	/**
	 * The line from ({@code x1}, {@code y1}, {@code z1}) to ({@code x2}, {@code y2}, {@code z2}) in {@code color},
	 * drawn in the style {@code style} of {@code view}, dashed where {@code dashed} and {@code width} wide where that is
	 * above zero. The shape is named {@code name}.
	 */
	public static Shape3D createLine(double x1, double y1, double z1, double x2, double y2, double z2, Color color,
			String style, boolean dashed, float width, boolean pickable, Appearance2 view, boolean angles,
			boolean scaling, String name) {
		LineArray line = new LineArray(2, LineArray.COORDINATES);
		line.setCoordinate(0, new Point3f((float) x1, (float) y1, (float) z1));
		line.setCoordinate(1, new Point3f((float) x2, (float) y2, (float) z2));
		return shape(line, SelectionState.UNSELECTED, color, style, dashed, width, pickable, view, name);
	}

	/** Adds to {@code parent} the line through {@code points}, as {@link #drawLine} draws it; closed where asked. */
	public static Shape3D drawPolyline(Group parent, List<? extends Point3f> points, Color color, String style,
			boolean closed, boolean dashed, Appearance2 view, boolean angles, boolean scaling, String name) {
		// Width 0 keeps the default line width; the line is pickable, drawn unselected and carries
		// no name.
		return drawPolyline(parent, points, color, style, closed, dashed, 0f, true, view, false, false, name);
	}

	/**
	 * Adds to {@code parent} the line through {@code points}; {@code emphasis} draws it in the selected style, and
	 * {@code label} names the shape where {@code useLabels}.
	 */
	public static Shape3D drawPolyline(Group parent, List<? extends Point3f> points, Color color, String style,
			boolean closed, boolean dashed, float width, boolean pickable, Appearance2 view, boolean emphasis,
			boolean useLabels, String label) {
		// Fewer than two points make no line: nothing is added and null is returned.
		if (points == null || points.size() < 2) {
			return null;
		}
		// Closing repeats the first point at the end: four points closed give a strip of five
		// vertices.
		int count = points.size() + (closed ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, LineStripArray.COORDINATES, new int[] {count});
		for (int i = 0; i < count; i++) {
			// The modulo wraps the extra closing vertex back to point 0.
			strip.setCoordinate(i, points.get(i % points.size()));
		}
		Shape3D shape = shape(strip, emphasis ? SelectionState.SELECTED : SelectionState.UNSELECTED, color, style,
				dashed, width, pickable, view, useLabels ? label : null);
		parent.addChild(shape);
		return shape;
	}

	/**
	 * The scale that a drag from ({@code startX}, {@code startY}) to ({@code x}, {@code y}) gives a shape about
	 * {@code center}: how far from the centre the point {@code handle} moved by the drag is seen in {@code view}, over
	 * how far {@code handle} itself is; both points in the frame of {@code project}. Zero where it can't be told.
	 */
	public static double dragScale(int startX, int startY, int x, int y, Appearance2 view, Point32 handle,
			Point32 center, ProjectReader project) {
		Point2 c = view.toScreen(Viewport.toWorld(center, project));
		Point2 h = view.toScreen(Viewport.toWorld(handle, project));
		// Zero where either point has no screen position or the handle sits on the centre, which
		// would divide by zero.
		double before = c != null && h != null ? Math.hypot(h.x - c.x, h.y - c.y) : 0;
		// The handle is moved by the drag (x - startX, y - startY): a handle 10 px right of the
		// centre dragged 5 px further right gives 15 / 10 = 1.5.
		return before > 0 ? Math.hypot(h.x + x - startX - c.x, h.y + y - startY - c.y) / before : 0;
	}

	private static Shape3D shape(org.jogamp.java3d.Geometry geometry, SelectionState state, Color color,
			String style, boolean dashed, float width, boolean pickable, Appearance2 view, String name) {
		Appearance appearance = Appearance2.createAppearance(state, style, "", null, color, view, false);
		// Cloned so that the line attributes set here reach only this shape.
		if (dashed || width > 0f) {
			appearance = (Appearance) appearance.cloneNodeComponent(true);
			// A dashed line with no width gets width 1; the last argument turns line antialiasing
			// on.
			appearance.setLineAttributes(new LineAttributes(width > 0f ? width : 1f,
					dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
		}
		Shape3D shape = new Shape3D(geometry, appearance);
		shape.setPickable(pickable);
		// A null name leaves the shape's name unset.
		if (name != null) {
			shape.setName(name);
		}
		return shape;
	}
}
