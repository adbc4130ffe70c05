package unnamed;

import geometry.DoublePoint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The timeline of a {@link MainWindow2}: the items of the nodes that move with its clock, in rows, against time
 * running to the right from {@link #getCalendar()}, with a line at the time of the clock; and the constants that lay
 * out its views.
 */
public class LayoutConstants extends JPanel {
	/** The first hour shown by the range of a view. */
	public static final int RANGE_START = 0;
	/** The hour after the last shown by the range of a view. */
	public static final int RANGE_END = 24;
	/** The minutes of an hour of the range. */
	public static final int RANGE_SCALE = 60;
	/** The fewest minutes that the range can show. */
	public static final int RANGE_MIN = 1;
	/** The most minutes that the range can show: a day. */
	public static final int RANGE_MAX = 1440;
	/** The minutes of a step of the range. */
	public static final int RANGE_STEP = 15;
	/** Where the layout of a map starts, in pixels. */
	public static final int ORIGIN_X = 20;
	public static final int ORIGIN_Y = 20;
	/** The pixels of a unit of a map. */
	public static final double SCALE = 1.0;
	/** The space between the nodes of a map, in pixels. */
	public static final int GAP_X = 40;
	public static final int GAP_Y = 20;
	/** The space around a map, in pixels. */
	public static final int MARGIN = 10;
	/** The pixels above the first row of the timeline. */
	public static final int topOffset = 40;

	private static final double MILLIS_PER_MINUTE = 60000.0;
	final MainWindow2 owner;
	private final Calendar calendar = Calendar.getInstance();
	private final Painter painter = new Painter();
	private final PaintState paintState = new PaintState();
	private final Metrics metrics = new Metrics();
	private JScrollPane scrollPane;
	private Date value = new Date();

	public LayoutConstants(MainWindow2 owner) {
		this.owner = owner;
		setBackground(Color.WHITE);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				BaseItem item = itemAt(event);
				// itemAt runs on every click, but only the right button acts on the item.
				if (item != null && event.getButton() == MouseEvent.BUTTON3) {
					item.onRightClick(event);
				}
			}
		});
	}

	/**
	 * The item under the mouse of {@code event}, found as the rows are painted with the mouse there; a single click
	 * selects it. Null where the mouse is over no item.
	 */
	BaseItem itemAt(MouseEvent event) {
		// Clears what the last pass left, so a click over no item returns null.
		paintState.reset();
		paintState.eventId = event.getID();
		paintState.button = event.getButton();
		paintState.clickCount = event.getClickCount();
		paintState.hoverItem = null;
		DoublePoint cursor = new DoublePoint(event.getX(), event.getY());
		for (FileNode2 node : getNodes()) {
			// Same calls in the same order as paintComponent, but with no Graphics and with the
			// cursor, so the items are hit-tested where they are drawn.
			node.draw(false, cursor, null, calendar, painter, paintState, getWidth());
			node.paint(false, cursor, null, calendar, painter, paintState, getWidth());
		}
		repaint();
		return paintState.hoverItem;
	}

	/**
	 * The distance in pixels from {@code from} to {@code date} at {@code zoom} pixels a minute, kept within
	 * {@code width} pixels and a pixel on either side.
	 */
	public static double toPosition(Calendar date, Calendar from, double zoom, int width) {
		// 90 minutes after "from" at zoom 2 gives 180 px. The clamp keeps far-off dates a pixel
		// outside the edges: 10 hours at zoom 2 in 500 px gives 501, not 1200.
		double x = (date.getTimeInMillis() - from.getTimeInMillis()) / MILLIS_PER_MINUTE * zoom;
		return Math.max(-1.0, Math.min(width + 1.0, x));
	}

	/**
	 * Lets the items of {@code node} of the kind {@code type} (any where null) take part in the scene or not, and
	 * returns the problems of the node's schedule, empty where it has none; a timeline node's items have no folder
	 * or status to narrow them by.
	 */
	public String apply(FileNode2 node, boolean enabled, String folder, String type, String status) {
		node.apply(type, enabled);
		// build runs after apply so that the messages read next match the new state.
		node.build();
		repaint();
		return node.messages.isEmpty() ? "" : node.messages.formatAttr(node.getName(), true);
	}

	/** The nodes shown, in rows. */
	protected List<FileNode2> getNodes() {
		// A missing owner or clock gives no rows, rather than failing.
		TimerController clock = owner != null ? owner.getToolbarManager() : null;
		return clock != null ? clock.getNodes() : Collections.emptyList();
	}

	/** The time at the left edge of the timeline. */
	public Calendar getCalendar() {
		return calendar;
	}

	public Painter getPainter() {
		return painter;
	}

	public PaintState getPaintState() {
		return paintState;
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	/** Sets the time of the line of the clock. */
	public void setValue(Date value) {
		this.value = value;
		repaint();
	}

	/** The height, in pixels, down to the bottom of the last node's rows as {@link Session#applyLayout} placed them. */
	public int getContentHeight() {
		int height = topOffset;
		for (FileNode2 node : getNodes()) {
			Metrics rows = node.getMetrics();
			// Start row plus header plus the rows: 40 + 20 + 5 × 16 = 140. The largest wins, since
			// nodes need not come in order.
			height = Math.max(height, node.getStartRow() + rows.headerHeight + node.getSize() * rows.rowHeight);
		}
		return height;
	}

	/** The height the timeline needs, at least that of its scroll pane's view. */
	public int computeHeight() {
		// With no scroll pane, or before layout, this is 0 and the content height alone counts.
		int visible = scrollPane != null ? scrollPane.getViewport().getHeight() : 0;
		return Math.max(visible, getContentHeight());
	}

	/** Shows {@code date} {@code offset} pixels from the left edge, under the text {@code text}. */
	public void scrollToDate(Calendar date, String text, int offset) {
		// The inverse of toPosition: 100 px at zoom 2 moves the left edge back 50 minutes, which
		// is 3,000,000 ms.
		calendar.setTimeInMillis(date.getTimeInMillis() - (long) (offset / painter.zoom * MILLIS_PER_MINUTE));
		painter.text = text;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics;
		int width = getWidth();
		for (FileNode2 node : getNodes()) {
			node.draw(true, (DoublePoint) null, g, calendar, painter, paintState, width);
			node.paint(true, (DoublePoint) null, g, calendar, painter, paintState, width);
		}
		Calendar now = Calendar.getInstance();
		now.setTime(value);
		// Times are measured from the end of the header, so the line lines up with the rows.
		int x = metrics.headerWidth + (int) toPosition(now, calendar, painter.zoom, width - metrics.headerWidth);
		g.setColor(Color.RED);
		g.drawLine(x, 0, x, getHeight());
		if (painter.text != null && !painter.text.isEmpty()) {
			// The text is drawn halfway down the space above the first row.
			g.drawString(painter.text, x + painter.offset, topOffset / 2);
		}
	}
}
