package unnamed;

import geometry.DoublePoint;
import geometry.Point3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A task of a folder, a leaf of the plan: it runs from a start to an end, is drawn on diagram shapes and assigns
 * timeline nodes.
 */
public class ItemNode2 extends ModelItem {
	private final List<ShapeMetadata> shapes = new ArrayList<>();
	private final List<FileNode2> nodes = new ArrayList<>();
	private boolean overlapping;

	public ItemNode2(String name, Calendar start, Calendar end) {
		this.title = name;
		this.start = start;
		this.end = end;
	}

	/** The diagram shapes that the task is drawn on. */
	public List<ShapeMetadata> getShapes() {
		return shapes;
	}

	/** The timeline nodes assigned to the task. */
	public List<FileNode2> getNodes() {
		return nodes;
	}

	/** Marks whether the task shares a shape with another at the same time. */
	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}

	/**
	 * Draws, in row {@code row}, the part from {@code from} to {@code to} of the task that {@code appointment} shares
	 * with another, against time from {@code origin}; tells whether {@code cursor} is on it.
	 */
	public boolean paint(boolean render, Point3 cursor, Graphics2D g, Appointment appointment, HitResult hitResult,
			Calendar origin, Painter painter, int row, Calendar from, Calendar to) {
		// A hidden task draws nothing and is never under the cursor.
		if (!visible) {
			return false;
		}
		Metrics metrics = new Metrics();
		// Minutes from the origin times the zoom give the x offset: 90 minutes at zoom 2 is 180.
		double left = (from.getTimeInMillis() - origin.getTimeInMillis()) / 60000.0 * painter.zoom;
		double right = (to.getTimeInMillis() - origin.getTimeInMillis()) / 60000.0 * painter.zoom;
		// Red marks a task that shares a shape at the same time, orange one that does not; the
		// width is cut to whole pixels.
		return Drawing.drawBox(render, cursor, g,
				new DoublePoint(metrics.headerWidth + left, metrics.headerHeight + row * metrics.rowHeight),
				(int) (right - left), metrics.rowHeight, DrawMode.FILLED_AND_HEDGE, overlapping ? Color.RED : Color.ORANGE,
				Color.BLACK, null, new BasicStroke(1.0F), null, null);
	}
}
